/*
 * BiometricAuth reports through this interface; a cancelled prompt arrives as authFailure with
 * DeviceLockAuthenticator.USER_DENIED_ERROR.
 */
package com.calvodex.uem.framework.security.deviceauthentication

import com.calvodex.uem.framework.security.deviceauthentication.data.AuthErrorHandler

/** Outcome of a device re-authentication prompt. */
interface AuthenticationResponse {
    fun authSuccess()

    fun authFailure(authErrorHandler: AuthErrorHandler)
}
