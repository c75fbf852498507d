/*
 * Entry point for device authentication: it succeeds at once for a demo server, otherwise asks
 * DeviceAuthImpl whether a lock exists and launches the prompt, and maps the device credential
 * result to success or failure. The response object is kept in shared state so the result handlers
 * can answer it, which means showAuthenticationPrompt must have reached the launch step before
 * either handler runs, or reading the lateinit field throws.
 */
package com.calvodex.uem.framework.security.deviceauthentication

import android.app.Activity
import android.content.Context
import com.calvodex.uem.framework.log.LogMaster
import com.calvodex.uem.framework.security.deviceauthentication.data.AuthErrorHandler
import com.calvodex.uem.framework.security.deviceauthentication.data.AuthPromptDetails
import com.calvodex.uem.framework.security.deviceauthentication.devicecredential.DeviceLock
import com.calvodex.uem.framework.storage.PersistenceHelper

object DeviceLockAuthenticator {
    /**
     * Error passed to authFailure when the credential screen returns anything other than
     * RESULT_OK.
     */
    val USER_DENIED_ERROR = AuthErrorHandler(-103, "User Denied")
    val NO_AUTH_FOUND = AuthErrorHandler(109, "No Authentication Found")

    private lateinit var mauthResponse: AuthenticationResponse
    private var persistenceHelper: PersistenceHelper? = null

    fun checkIfAuthenticationIsPresent(context: Context, persistenceHelper: PersistenceHelper): Boolean {
        LogMaster.debug("UEMMOBILEFW", "InCheckIfAuthenticationIsPresent")
        return DeviceAuthImpl.checkIfDeviceLockIsPresent(context, persistenceHelper)
    }


    fun showAuthenticationPrompt(
        context: Context,
        authResponse: AuthenticationResponse,
        isDemoServer: Boolean,
        authPromptDetails: AuthPromptDetails,
        persistenceHelper: PersistenceHelper) {
        LogMaster.debug("UEMMOBILEFW", "InShowAuthenticationPrompt")
        this.persistenceHelper = persistenceHelper
        // No lock check is made and no auth type is stored in this case.
        if (isDemoServer) {
            authResponse.authSuccess()
            LogMaster.debug("UEMMOBILEFW", "InShowAuthenticationPrompt::DemoOrAppLockConfigured")
            return
        }

        if (checkIfAuthenticationIsPresent(context, persistenceHelper)) {
            LogMaster.debug("UEMMOBILEFW", "InShowAuthenticationPrompt::LaunchAuthFlow")
            // Saved before launching so the result handlers can reach it; a later call replaces
            // it, so only the latest caller is answered.
            mauthResponse = authResponse
            DeviceAuthImpl.launchDeviceAuthFlow(context, authResponse, authPromptDetails, persistenceHelper)
        } else {
            LogMaster.debug("UEMMOBILEFW", "InShowAuthenticationPrompt::NoAuthFound")
            authResponse.authFailure(NO_AUTH_FOUND)
        }
    }


    /**
     * Results with any other request code are ignored, leaving the saved response unanswered.
     */
    fun handleDeviceAuthenticationResponse(requestCode: Int, resultCode: Int) {
        LogMaster.debug("UEMMOBILEFW", "InHandleDeviceAuthenticationResponse")
        // 129 is the device credential request code
        if (requestCode == DeviceLock.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                LogMaster.debug("UEMMOBILEFW", "InHandleDeviceAuthenticationResponse::DeviceAuthSuccess$resultCode")
                mauthResponse.authSuccess()

            } else {
                LogMaster.debug("UEMMOBILEFW", "InHandleDeviceAuthenticationResponse::DeviceAuthFailed$USER_DENIED_ERROR")
                mauthResponse.authFailure(USER_DENIED_ERROR)
            }
        }
    }

    /**
     * Same mapping as the two-argument version but with no request code check, so every result
     * reaches the saved response.
     */
    fun handleDeviceAuthenticationResponse(resultCode: Int) {
        LogMaster.debug("UEMMOBILEFW", "InHandleDeviceAuthenticationResponse")
            if (resultCode == Activity.RESULT_OK) {
                LogMaster.debug("UEMMOBILEFW", "InHandleDeviceAuthenticationResponse::DeviceAuthSuccess$resultCode")
                mauthResponse.authSuccess()

            } else {
                LogMaster.debug("UEMMOBILEFW", "InHandleDeviceAuthenticationResponse::DeviceAuthFailed$USER_DENIED_ERROR")
                mauthResponse.authFailure(USER_DENIED_ERROR)
            }
        }
}
