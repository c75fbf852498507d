/*
 * Guards an action behind a biometric prompt, with the device credential optionally allowed, and
 * reports the outcome through AppLockListener. triggerAppLock first asks BiometricManager whether
 * the chosen authenticators can be used. Only if they can does appLock build and show the prompt.
 * Both steps use the same authenticator set, chosen by isDevicePinAllowed.
 */
package com.zoho.accounts

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.R
import java.util.concurrent.Executor

class AppLockUtil{
    fun triggerAppLock(
        activity: FragmentActivity,
        listener: AppLockListener,
        isDevicePinAllowed: Boolean
    ){
        val canAuthenticate: Int = if (isDevicePinAllowed) {
            BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL)

        } else {
            BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
        }

        // Every result other than success, such as missing hardware or no enrolment, is reported
        // with the same code and description, and no prompt is shown.
        if (canAuthenticate != BiometricManager.BIOMETRIC_SUCCESS) {
            val desc: String = IAMErrorCodes.no_device_lock_enrolled.getDescription()
            // 11: no device lock enrolled
            listener.onAuthenticationFailure(11, desc)
        } else {
            appLock(activity, listener, isDevicePinAllowed)
        }
    }

    private fun appLock(fragmentActivity: FragmentActivity,appLockListener: AppLockListener, isDevicePinAllowed: Boolean){
        val title: String = fragmentActivity.getString(R.string.sso_bio_metric_dialog_title)
        val subTitle: String = fragmentActivity.getString(R.string.sso_bio_metric_dialog_description)
        val promptInfoBuilder: BiometricPrompt.PromptInfo.Builder = BiometricPrompt.PromptInfo.Builder().setTitle(title).setSubtitle(subTitle)


        if (isDevicePinAllowed) {
            promptInfoBuilder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL)

        } else {
            promptInfoBuilder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
            // androidx.biometric requires negative button text when the device credential is not
            // allowed and rejects it when it is, so the cancel text is set only in this branch.
            promptInfoBuilder.setNegativeButtonText(fragmentActivity.getString(R.string.sso_cancel))
        }
        val promptInfo: BiometricPrompt.PromptInfo = promptInfoBuilder.build()
        // The main executor makes the listener callbacks run on the main thread.
        val executor: Executor = ContextCompat.getMainExecutor(fragmentActivity)
        // Only errors and success are passed on. A single unrecognised attempt goes to
        // onAuthenticationFailed, which is not overridden, so the prompt stays open. Pressing
        // cancel or dismissing the prompt arrives as onAuthenticationError with the library's
        // error code.
        val bio = BiometricPrompt(fragmentActivity, executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                appLockListener.onAuthenticationFailure(errorCode, errString.toString())
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                appLockListener.onAuthenticationSuccess()
            }
        })
        bio.authenticate(promptInfo)

    }
}
