/*
 * Every route ends in DeviceLockAuthenticator.handleDeviceAuthenticationResponse with REQUEST_CODE
 * and a result code, including the case where no credential screen can be made.
 */
package com.calvodex.uem.framework.security.deviceauthentication.devicecredential

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.calvodex.uem.framework.log.LogMaster
import com.calvodex.uem.framework.security.deviceauthentication.DeviceLockAuthenticator
import com.calvodex.uem.framework.security.deviceauthentication.data.AuthPromptDetails

/**
 * The device's own lock screen (PIN, pattern or password). Its result goes to
 * DeviceLockAuthenticator.handleDeviceAuthenticationResponse: through the activity's result registry
 * on a ComponentActivity, otherwise through the host's onActivityResult with request code 129.
 */
class DeviceLock {

    fun promptDevicePasscode(activity: Activity, authPromptDetails: AuthPromptDetails) {
        LogMaster.debug("UEMMOBILEFW", "InPromptDevicePasscode")
        val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // The intent is null when the device has no secure lock set, so there is nothing to
        // confirm.
        val intent = keyguardManager.createConfirmDeviceCredentialIntent(authPromptDetails.title, authPromptDetails.description)
        if (intent == null) {
            // Reported at once as a cancel, on the calling thread, so the caller still gets one
            // result.
            DeviceLockAuthenticator.handleDeviceAuthenticationResponse(REQUEST_CODE, Activity.RESULT_CANCELED)
            return
        }
        if (activity is ComponentActivity) {
            // Declared first as a var so that the callback can unregister its own launcher.
            var launcher: ActivityResultLauncher<android.content.Intent>? = null
            // Registering on the registry directly works at any time, unlike
            // registerForActivityResult, but it must be unregistered by hand, which frees the
            // fixed key for the next prompt.
            launcher = activity.activityResultRegistry.register(
                "com.calvodex.uem.framework.device_credential", ActivityResultContracts.StartActivityForResult()
            ) { result ->
                launcher?.unregister()
                // Result codes pass through unchanged, e.g. RESULT_OK after a correct PIN and
                // RESULT_CANCELED on back.
                DeviceLockAuthenticator.handleDeviceAuthenticationResponse(REQUEST_CODE, result.resultCode)
            }
            launcher.launch(intent)
        } else {
            @Suppress("DEPRECATION")
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    companion object {
        const val REQUEST_CODE = 129
    }
}
