package com.calvodex.uem.mdm.ui.settings.contactsupport

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData

object Utility {

    /**
     * Go to dial pad when [phone] number is clicked. Checks whether any apps can handle this action
     * and opens it
     */
    fun goToDialPad(context: Context, phone: String) {
        // The number goes into the tel: URI as given, without trimming or encoding.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone}"))
        if(isExplicitAppIntentSupported(context, intent)) context.startActivity(intent)
    }

    /**
     * Checks whether any apps can handle our Intent return its usability
     */
    private fun isExplicitAppIntentSupported(context: Context, intent: Intent): Boolean{
        // An empty result means no app can take the intent. goToDialPad then does nothing and
        // shows no message.
        return context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
    }


    /**
     * Go to mail app to send mail to [mail] ID
     */
    fun goToMail(context: Context,mail: String){
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(mail.trim()))
        }
        // The selector limits matching to apps that handle mailto:, so only email clients are
        // offered. The ACTION_SEND intent still carries the recipient extra.
        intent.selector = Intent((Intent.ACTION_SENDTO), Uri.parse("mailto:"))
        try {
            // If no email client resolves, this throws ActivityNotFoundException. The user then
            // sees a snackbar instead of a crash.
            context.startActivity(Intent.createChooser(intent, "send mail"))
        } catch (e: ActivityNotFoundException) {
            showMessage(SnackBarData.UNKNOWN_ERROR,context.getString(R.string.android_mdm_contact_us_no_email_client))
        }
    }

    /**
     * Validate [mail] pattern matching
     */
    fun validateMail(mail: String): Boolean {
        val emailPattern = Patterns.EMAIL_ADDRESS
        return emailPattern.matcher(mail).matches()
    }

    /**
     * Visible [view] error label
     */
    fun showErrorMessage(view: View){
        view.visibility = View.VISIBLE
    }

    /**
     * Hide [view] error label
     */
    fun hideErrorMessage(view: View){
        view.visibility = View.GONE
    }

    /**
     * Set Editable View and it's children editable Disable or Enable
     */
    fun setEditable(view: View?, editable: Boolean) {
        // A null view is ignored. This also covers null children returned during recursion.
        if (view != null) {
            view.isClickable = editable
            view.isEnabled = editable

            if (view is ViewGroup) {
                with (view) {
                    // Recursion reaches nested groups too. A child index with no view yields null,
                    // which the check above skips.
                    for (i in 0..childCount) setEditable(getChildAt(i), editable)
                }
            }
        }
    }

    fun showMessage(snackBarData: SnackBarData,message: String = "") {
        // The message is written onto the passed SnackBarData instance. The empty default
        // therefore clears any text it held before.
        snackBarData.errorMsg = message
        SnackBarBuilder.instance.buildSnackBarWithData(snackBarData)
    }

    fun getAppVersion(context: Context): String {
        return try {
            "" + context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            // Any lookup failure is logged and returns an empty string instead of propagating.
            MDMLogger.error("ContactSupportUtil","AppVersionError",e)
            ""
        }
    }
}
