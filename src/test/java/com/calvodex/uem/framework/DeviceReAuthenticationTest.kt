/*
 * Drives DeviceLockAuthenticator through its device-credential path and records what it reports to
 * an AuthenticationResponse. Each prompting test marks the keyguard secure and strong biometrics
 * unavailable, so the authenticator has to start the confirm-device-credential screen. The test
 * then answers that screen with a result code and compares the full list of outcomes recorded.
 */
package com.calvodex.uem.framework

import android.app.Activity
import android.app.KeyguardManager
import android.hardware.biometrics.BiometricManager
import androidx.fragment.app.FragmentActivity
import com.calvodex.uem.framework.security.deviceauthentication.AuthenticationResponse
import com.calvodex.uem.framework.security.deviceauthentication.DeviceLockAuthenticator
import com.calvodex.uem.framework.security.deviceauthentication.data.AuthErrorHandler
import com.calvodex.uem.framework.security.deviceauthentication.data.AuthPromptDetails
import com.calvodex.uem.framework.storage.PersistenceHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class DeviceReAuthenticationTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val details = AuthPromptDetails("Confirm it is you", "Wipe needs your device lock", "Cancel")
    /**
     * Collects callbacks in call order: the string success for authSuccess and the
     * AuthErrorHandler itself for authFailure. Comparing the whole list also catches a second,
     * unexpected callback.
     */
    private val outcomes = mutableListOf<Any>()
    private val response = object : AuthenticationResponse {
        override fun authSuccess() {
            outcomes += "success"
        }

        override fun authFailure(authErrorHandler: AuthErrorHandler) {
            outcomes += authErrorHandler
        }
    }

    /** Prompts with a device lock and no strong biometric, and answers the lock screen with resultCode. */
    private fun promptAndAnswer(resultCode: Int) {
        shadowOf(activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        DeviceLockAuthenticator.showAuthenticationPrompt(activity, response, false, details, PersistenceHelper(activity, "auth_test"))
        // nextStartedActivityForResult takes the intent the authenticator started for a result.
        // receiveResult then delivers resultCode against that same intent, so the pending request
        // gets its answer.
        val prompt = shadowOf(activity).nextStartedActivityForResult
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, prompt.intent.action)
        shadowOf(activity).receiveResult(prompt.intent, resultCode, null)
    }

    @Test
    fun deviceCredentialConfirmedSucceeds() {
        promptAndAnswer(Activity.RESULT_OK)
        assertEquals(listOf("success"), outcomes)
    }

    @Test
    fun deviceCredentialCancelledIsDenied() {
        promptAndAnswer(Activity.RESULT_CANCELED)
        assertEquals(listOf(DeviceLockAuthenticator.USER_DENIED_ERROR), outcomes)
    }

    @Test
    fun noDeviceLockFails() {
        // No keyguard or biometric setup is done here, so the device has no lock under
        // Robolectric's defaults and the prompt must fail with NO_AUTH_FOUND.
        DeviceLockAuthenticator.showAuthenticationPrompt(activity, response, false, details, PersistenceHelper(activity, "auth_test"))
        assertEquals(listOf(DeviceLockAuthenticator.NO_AUTH_FOUND), outcomes)
    }
}
