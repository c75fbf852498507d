/*
 * Groups the security-related UI actions for an activity: screenshot protection on its window, a
 * two-step dialog flow about an authentication prompt, a warning that blocks use on a rooted
 * device, and error snackbars after authentication. The methods share no state. Each one acts only
 * on the activity or view it is given.
 */
package com.calvodex.uem.uisdk.security

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.uem.uisdk.R
import com.calvodex.uem.uisdk.snackbar.SnackBarBuilder
import com.calvodex.uem.uisdk.snackbar.SnackBarType

object SecurityUiHelper {

    /**
     * FLAG_SECURE keeps the window content out of screenshots, screen recordings and non-secure
     * displays. Passing true clears the flag and false sets it, so repeating a call changes
     * nothing.
     */
    fun setScreenCaptureEnabled(activity: Activity, enableScreenCapture: Boolean) {
        if (enableScreenCapture) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    /**
     * The dialog cannot be closed by back press or an outside touch, so it ends only through a
     * button. The positive button runs positiveBtnCallback at once, while the later button opens
     * the disclaimer, which can still run either callback.
     */
    fun showCommonSecurityEnhancementAlert(
        activity: Activity,
        negativeBtnCallback: (() -> Unit)?,
        positiveBtnCallback: (() -> Unit)?
    ) {
        val applicationContext = activity.applicationContext
        val materialAlertDialog = MaterialAlertDialogBuilder(activity, R.style.UEMMaterialAlertDialogStyle)
            .setCancelable(false)
            .setTitle(applicationContext.getString(R.string.ui_sdk_auth_app_open_dialog_title))
            .setMessage(applicationContext.getString(R.string.ui_sdk_auth_app_open_dialog_content))
            .setNeutralButton(applicationContext.getString(R.string.ui_sdk_common_later)) { alertDiag, _ ->
                alertDiag.dismiss()
                // The callbacks go in positive-first order to match the disclaimer's parameter
                // order, not the order of this method's own parameters.
                showCommonSecurityDisclaimerAlert(activity, positiveBtnCallback, negativeBtnCallback)
            }
            .setPositiveButton(applicationContext.getString(R.string.ui_sdk_auth_app_open_dialog_positive_btn)) { alertDiag, _ ->
                alertDiag.dismiss()
                positiveBtnCallback?.invoke()
            }
            .create()
        materialAlertDialog.show()
    }

    private fun showCommonSecurityDisclaimerAlert(
        activity: Activity,
        positiveBtnCallback: (() -> Unit)?,
        negativeBtnCallback: (() -> Unit)?
    ) {
        val applicationContext = activity.applicationContext
        val alertDialog = MaterialAlertDialogBuilder(activity,R.style.UEMMaterialAlertDialogStyle)
            .setCancelable(false)
            .setTitle(applicationContext.getString(R.string.ui_sdk_auth_app_open_disclaimer_dialog_title))
            .setMessage(applicationContext.getString(R.string.ui_sdk_auth_app_open_disclaimer_dialog_content))
            .setNeutralButton(applicationContext.getString(R.string.ui_sdk_common_ok_understood)) { alertDiag, _ ->
                alertDiag.dismiss()
                // Here the acknowledge button is the one that runs negativeBtnCallback. If that
                // callback is null, pressing it only closes the dialog.
                negativeBtnCallback?.invoke()
            }
            .setPositiveButton(applicationContext.getString(R.string.ui_sdk_auth_app_open_dialog_disclaimer_positive_btn)) { alertDiag, _ ->
                alertDiag.dismiss()
                positiveBtnCallback?.invoke()
            }
            .create()
        alertDialog.show()
    }

    /**
     * The dialog cannot be cancelled, so its button is the only way out. Pressing it calls
     * finishAffinity, which closes this activity and the activities below it in the task that
     * share its affinity.
     */
    fun showRootedDeviceWarning(activity: Activity) {
        val dialog = MaterialAlertDialogBuilder(activity, R.style.UEMMaterialAlertDialogStyle)
            .setCancelable(false)
            .setTitle(activity.getString(R.string.ui_sdk_root_dialog_title))
            .setMessage(activity.getString(R.string.ui_sdk_root_dialog_content))
            .setPositiveButton(activity.getString(R.string.ui_sdk_root_dialog_positive_btn_title)) { _, _ ->
                activity.finishAffinity()
            }.show()

        // getButton returns the buttons only after show() has built the dialog, which is why the
        // styling comes after the show() call.
        with(dialog) {
            getButton(DialogInterface.BUTTON_POSITIVE).isAllCaps = false
            getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.resources.getColor(R.color.red, null))
        }
    }

    fun handleAuthError(errorMsg: String, view: View?) {
        // The check ignores case, so "User Denied" is skipped too. Any other message shows an
        // error snackbar, unless the view is null.
        if (errorMsg.lowercase() != "user denied" && view != null) {
            SnackBarBuilder.buildSnackBarWithViewExtensionForCustomMsg(view, errorMsg, SnackBarType.ERROR)
        }
    }
}
