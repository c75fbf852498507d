/*
 * Checks whether the device is secured and records which kind of prompt to use, then later opens
 * that prompt. checkIfDeviceLockIsPresent writes the auth type to PersistenceHelper and
 * launchDeviceAuthFlow reads it back, so the check must run first. With nothing stored, the
 * default 109 leads to a NO_AUTH_FOUND failure.
 */
package com.calvodex.uem.framework.security.deviceauthentication

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import androidx.biometric.BiometricManager
import com.calvodex.uem.framework.log.LogMaster
import com.calvodex.uem.framework.security.deviceauthentication.biometric.BiometricAuth
import com.calvodex.uem.framework.security.deviceauthentication.data.AuthPromptDetails
import com.calvodex.uem.framework.security.deviceauthentication.devicecredential.DeviceLock
import com.calvodex.uem.framework.storage.PersistenceHelper

internal object DeviceAuthImpl {
    private fun getKeyguardManager(context: Context): KeyguardManager {
        return context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    }

    fun checkIfDeviceLockIsPresent(context: Context, persistenceHelper: PersistenceHelper): Boolean {
        LogMaster.debug("UEMMOBILEFW", "InCheckIfDeviceLockIsPresent")
        // True for a PIN, pattern or password lock; without one, nothing is written and false is
        // returned, so any earlier stored mode is left as it was.
        val deviceLockEnabled: Boolean = getKeyguardManager(context).isDeviceSecure

        if (deviceLockEnabled) {
            val biometricManager = BiometricManager.from(context)

            // Strong biometrics must be enrolled and usable to choose 139; a device with only a
            // PIN, or only weak biometrics, gets 179.
            if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
                //If FingerPrint is Enabled
                LogMaster.debug("UEMMOBILEFW", "InCheckIfDeviceLockIsPresent::FingerPrintEnabled")
                setDeviceLockMode(139, persistenceHelper)
            } else {
                //If DeviceLock is Enabled
                LogMaster.debug("UEMMOBILEFW", "InCheckIfDeviceLockIsPresent::DeviceLockEnabled::SDK>M")
                setDeviceLockMode(179, persistenceHelper)
            }

        } else {
            LogMaster.debug("UEMMOBILEFW", "InCheckIfDeviceLockIsPresent::DeviceLockDisabled")
            // If DeviceLock is not enabled
            return false
        }

        return true
    }

    private fun setDeviceLockMode(mode: Int, persistenceHelper: PersistenceHelper) {
        persistenceHelper.putInt("com.calvodex.uem.framework.auth_type", mode)
    }

    fun launchDeviceAuthFlow(context: Context,
        authResponse: AuthenticationResponse,
        authPromptDetails: AuthPromptDetails,
        persistenceHelper: PersistenceHelper) {
        LogMaster.debug("UEMMOBILEFW", "InLaunchDeviceAuthFlow")

        // Stored auth type: 139 fingerprint, 179 device credential, 109 none
        when (persistenceHelper.getInt("com.calvodex.uem.framework.auth_type", 109)) {
            139 -> {
                openFingerprintAuthentication(context, authResponse, authPromptDetails)
            }

            179 -> {
                // authResponse is not passed on here; for this mode the caller is answered from
                // DeviceLockAuthenticator.handleDeviceAuthenticationResponse, using the response
                // saved there before this flow started.
                openDeviceLockAuthentication(context, authPromptDetails)
            }

            109 -> {
                LogMaster.debug("UEMMOBILEFW", "InLaunchDeviceAuthFlow::NoAuthFound")
                authResponse.authFailure(DeviceLockAuthenticator.NO_AUTH_FOUND)
            }
        }
    }


    private fun openFingerprintAuthentication(context: Context, authResponse: AuthenticationResponse, authPromptDetails: AuthPromptDetails) {
        LogMaster.debug("UEMMOBILEFW", "InLaunchDeviceAuthFlow::FingerPrintPromptOpening")
        val biometricAuth = BiometricAuth()
        biometricAuth.callAdditionalAuth(context, authResponse, authPromptDetails)
    }

    private fun openDeviceLockAuthentication(context: Context, authPromptDetails: AuthPromptDetails) {
        LogMaster.debug("UEMMOBILEFW", "InLaunchDeviceAuthFlow::DeviceLockPromptOpening")
        val deviceLock = DeviceLock()
        // The cast throws ClassCastException when context is not an Activity, for example an
        // application context.
        deviceLock.promptDevicePasscode(context as Activity, authPromptDetails)
    }
}
