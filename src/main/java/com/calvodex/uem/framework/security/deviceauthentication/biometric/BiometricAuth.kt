/*
 * Builds a new BiometricPrompt on each call, bound to the activity, and maps its callbacks onto
 * AuthenticationResponse. The title, description and negative-button text come from
 * AuthPromptDetails.
 */
package com.calvodex.uem.framework.security.deviceauthentication.biometric

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.calvodex.uem.framework.log.LogMaster
import com.calvodex.uem.framework.security.deviceauthentication.AuthenticationResponse
import com.calvodex.uem.framework.security.deviceauthentication.DeviceLockAuthenticator
import com.calvodex.uem.framework.security.deviceauthentication.data.AuthErrorHandler
import com.calvodex.uem.framework.security.deviceauthentication.data.AuthPromptDetails

/**
 * Strong-biometric prompt over a FragmentActivity. Success and errors go to authResponse; cancelling
 * counts as the user denying. A non-matching try keeps the prompt open.
 */
class BiometricAuth {

    fun callAdditionalAuth(context: Context, authResponse: AuthenticationResponse, authPromptDetails: AuthPromptDetails) {
        LogMaster.debug("UEMMOBILEFW", "InCallAdditionalAuth")
        // Any context that is not a FragmentActivity throws ClassCastException here, before a
        // prompt appears.
        val activity = context as FragmentActivity
        // The main executor runs the callbacks, so authResponse is called on the main thread.
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                LogMaster.debug("UEMMOBILEFW", "InCallAdditionalAuth::Success")
                authResponse.authSuccess()
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                LogMaster.debug("UEMMOBILEFW", "InCallAdditionalAuth::Error$errorCode")
                // The negative button and a dismissal both count as the user cancelling. Every
                // other code, such as a lockout or no enrolled biometrics, is passed on with its
                // own code and message.
                val cancelled = errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON ||
                        errorCode == BiometricPrompt.ERROR_USER_CANCELED
                authResponse.authFailure(
                    if (cancelled) DeviceLockAuthenticator.USER_DENIED_ERROR else AuthErrorHandler(errorCode, errString.toString())
                )
            }
        })
        // With BIOMETRIC_STRONG alone and no device credential, build() requires a non-empty
        // negative button text and throws without one.
        prompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(authPromptDetails.title)
                .setDescription(authPromptDetails.description)
                .setNegativeButtonText(authPromptDetails.negativeButtonText)
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build()
        )
    }
}
