/*
 * Collects stateless helpers that the notification screens call directly. They turn a
 * notification's title and relative time into styled text, map severity strings to drawable
 * resources and open notification links. They also build a readable message and a module id for
 * notifications whose title, message or payload is null. The permission helpers gate the Android
 * 13 POST_NOTIFICATIONS request and hand it to a launcher the caller owns, so the result arrives
 * in the caller's registered callback. Other helpers open system settings screens or warn about
 * power saver mode, reporting the user's choice through a callback.
 */
package com.calvodex.uem.uisdk.notifications.utils

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.webkit.URLUtil
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.uem.uisdk.R
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

object NotificationUtils {

    /**
     * Returns the trimmed text between the first and second hyphen, or the whole title when there
     * is no hyphen; for "Alert - Patch Scan - Done" the split gives three parts and the result is
     * "Patch Scan".
     */
    fun getComponentName(title: String): CharSequence {
        var componentName: CharSequence = title
        val list = title.split("-")
        if (list.size > 1) {
            componentName = list[1].trim()
        }
        return componentName
    }

    /**
     * Builds "title • time" and styles everything from index to the end; for title "Scan" and time
     * "2 min ago" the text is "Scan • 2 min ago" with the spaces after the title made
     * non-breaking. index must lie within the built text, or setSpan throws
     * IndexOutOfBoundsException.
     */
    fun setRelativeTimeForNotifications(
        index: Int,
        notificationTitleText: String,
        relativeTime: String
    ): SpannableStringBuilder {

        // Non-breaking spaces keep the relative time from wrapping across lines
        val relativeTimeSpan: String = "\u2022 $relativeTime".replace(" ", "\u00A0")

        val relativeTimeString: SpannableStringBuilder =
            SpannableStringBuilder("$notificationTitleText $relativeTimeSpan")

        // Both spans cover the same range, so the styled part is drawn grey (158,158,158) at 85%
        // of the surrounding text size.
        relativeTimeString.setSpan(
            ForegroundColorSpan(Color.rgb(158,158,158)),
            index, relativeTimeString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        relativeTimeString.setSpan(
            RelativeSizeSpan(0.85f), index, relativeTimeString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return relativeTimeString
    }

    /**
     * Matching is exact and case-sensitive, so null or any other value, including "Critical",
     * falls back to the info icon. The keys are shifted against the icon names: "critical" uses
     * the error icon and "important" uses the critical icon.
     */
    fun getSeverityIcon(severity: String?): Int {
        return when (severity) {
            "critical" ->
                R.drawable.notification_type_error_icon

            "important" ->
                R.drawable.notification_type_critical_icon

            "moderate" ->
                R.drawable.notification_type_warning_icon

            else ->
                R.drawable.notification_type_info_icon
        }
    }

    fun clearAllNotification(context: Context) {
        // The nullable cast lets a missing service skip cancelAll instead of throwing.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.cancelAll()
    }

    /**
     * Verifies if an explicit Intent can be handled by any available app on the device.
     * If at least one matching activity is found, `true` is returned.
     * Otherwise, `false` is returned.
     *
     * @param context The Android context.
     * @param intent The Intent to validate.
     * @return `true` if a matching app is found, otherwise `false`.
     */
    fun isExplicitAppIntentSupported(
        context: Context,
        intent: Intent
    ): Boolean {
        // An empty result means no activity can handle the intent, and startActivity would throw
        // ActivityNotFoundException, which is why onNotificationLinkClicked checks this first.
        val resolveInfo = context.packageManager.queryIntentActivities(intent, 0)
        return resolveInfo.isNotEmpty()
    }

    /**
     * Links that are empty, rejected by URLUtil or without an app to open them are ignored without
     * any feedback.
     */
    fun onNotificationLinkClicked(context: Context, link: String) {
        if (link.isNotEmpty() && URLUtil.isValidUrl(link)) {
            val viewIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(link)
            )
            if (isExplicitAppIntentSupported(context, viewIntent)){
                context.startActivity(viewIntent)
            }
        }
    }


    /**
     * Throws JSONException when payload is not a valid JSON object. Returns a readable "... is
     * null" sentence paired with a module id string.
     */
    @Throws(JSONException::class)
    fun trackInvalidNotificationData(
        title: String?,
        message: String?,
        payload: String?
    ): Pair<String, String> {

        var invalidDataFields = ""
        var moduleId = "0"

        // With a payload, the module id comes from its "moduleId" field; optInt gives 0 when it is
        // absent, which later becomes "Cannot be found". For a null title and null message the
        // text builds to "Notification title,message," and ends as "Notification title,message is
        // null".
        if (payload != null) {
            moduleId = JSONObject(payload).optInt("moduleId").toString()

            invalidDataFields +=
                if (title == null) "Notification title,"
                else "Notification "

            invalidDataFields += if (message == null) "message," else ""
        } else if (title != null) {
            invalidDataFields += "Notification payload,"

            invalidDataFields += if (message == null) "message," else ""

            // Exact titles are tried first, so "patch database sync completed" yields "6" rather
            // than the "4" the patch prefix rule would give.
            moduleId = when (title.lowercase(Locale.US)) {
                "security news" -> {
                    "13"
                }

                "scheduled inventory scan is completed" -> {
                    "3"
                }

                "patch database size limit has exceeded" -> {
                    "5"
                }

                "patch database sync completed" -> {
                    "6"
                }

                "database backup failure" -> {
                    "11"
                }

                "scheduled server maintenance" -> {
                    "12"
                }

                else -> when {
                    // Each pattern must match the whole lowercased title and needs at least one
                    // character after its prefix, so "patch" alone falls through to "7". For
                    // "Patch Tuesday" with a null message the result is ("Notification
                    // payload,message is null", "4").
                    Regex("configuration.+").matches(title.lowercase(Locale.US)) -> "1"
                    Regex("software deploy.+").matches(title.lowercase(Locale.US)) -> "2"
                    Regex("patch.+").matches(title.lowercase(Locale.US)) -> "4"
                    // The failure-status and task-expired patterns are tested before the general
                    // automated patch deployment pattern, so ids 8 and 10 win over 9.
                    Regex("automated patch deployment.+ failure status").matches(
                        title.lowercase(
                            Locale.US
                        )
                    ) -> "8"

                    Regex("automated patch deployment.+ task expired").matches(
                        title.lowercase(
                            Locale.US
                        )
                    ) -> "10"

                    Regex("automated patch deployment.+").matches(title.lowercase(Locale.US)) -> "9"
                    else -> "7"
                }
            }
        } else {
            // Title and payload are both null here, so no module id can be derived and it stays
            // "0".
            invalidDataFields +=
                if (message == null) "Notification payload,title,message,"
                else "Notification payload,title,"
        }

        // Every branch appends at least one character, so last() never sees an empty string; only
        // the final trailing comma is stripped.
        if (invalidDataFields.last() == ',') {
            invalidDataFields = invalidDataFields.substring(0, invalidDataFields.length - 1)
        }

        invalidDataFields += " is null"

        // Zero marks "no module id found", whether it is the initial value or comes from optInt.
        moduleId = if (moduleId == "0") "Cannot be found" else moduleId

        return Pair(invalidDataFields, moduleId)
    }

    /**
     * Only Android 13 and later have the runtime POST_NOTIFICATIONS permission, so older versions
     * and a true doNotAskAgain return at once. When the permission is missing and no rationale is
     * due, the launcher starts the system prompt.
     */
    fun askNotificationPermission(
        activity: Activity,
        requestPermissionLauncher: ActivityResultLauncher<String>,
        theme: Int? = null,
        doNotAskAgain: () -> Boolean = { false },
        setNotificationPermissionDND: ((Boolean) -> Unit)? = null
    ) {
        if (!doNotAskAgain() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when {
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED -> {
                    // Notifications are already allowed.
                }

                ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) -> {
                }

                else -> {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    fun checkAndShowNotificationPermissionRationale(
        activity: Activity,
        requestPermissionLauncher: ActivityResultLauncher<String>,
        neverAskAgain: () -> Boolean = { false }
    ) {
        when {
            neverAskAgain() -> {
            }
            ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
            ) -> {
            }
        }
    }

    fun showPermissionRationaleDialog(
        activity: Activity,
        requestPermissionLauncher: ActivityResultLauncher<String>,
        permission: String,
        message: Int,
        neverAskAgainMsg: Int
    ) {
    }

    /**
     * On Android 8.0 and later the package travels in Settings.EXTRA_APP_PACKAGE; on older
     * versions it is passed as "app_package" and "app_uid" extras.
     */
    fun goToNotificationSettingsOfApp(
        context: Context,
        packageName: String,
        applicationInfo: ApplicationInfo
    ) {
        val intent = Intent()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        }
        context.startActivity(intent)
    }

    /**
     * The dialog appears only when isNotified is false and power saver is on; otherwise
     * notifiedHandler is never called. Cancel reports false, and Open settings reports true even
     * when no settings screen could be resolved.
     */
    fun checkAndWhitelistOurApp(
        context: Context,
        isNotified: Boolean,
        notifiedHandler: (Boolean) -> Unit
    ) {
        if (!isNotified && checkDeviceIsInPowerSaverMode(context)) {
            val builder = AlertDialog.Builder(context)
            builder.setCancelable(true)
            builder.setMessage(context.getString(R.string.ui_sdk_mobileapp_notification_power_saver))
            builder.setPositiveButton(context.getString(R.string.ui_sdk_common_cancel)) { dialog, which ->
                notifiedHandler.invoke(false)
            }
            builder.setNegativeButton(context.getString(R.string.ui_sdk_mobileapp_common_open_settings)) { dialog, which ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)

                // The package: URI points the details screen at this app's own entry.
                val uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
                // resolveActivity skips devices without an app details screen, where startActivity
                // would throw.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    Log.i("checkAndWhitelistOurApp", "App Settings not available");
                }
                notifiedHandler.invoke(true)
            }
            val dialog = builder.create()
            dialog.show()
        }
    }

    fun checkDeviceIsInPowerSaverMode(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // isPowerSaveMode reflects the battery saver setting at the moment of the call.
        return powerManager.isPowerSaveMode
    }


    /**
     * Does nothing below Android 13 or when the permission is already granted.
     * shouldShowRequestPermissionRationale is true after the user has denied once without blocking
     * further prompts. In that case a non-cancelable dialog explains the request, and only OK
     * launches it. On a first request it is false, so the launcher is called directly.
     */
    fun requestNotificationPermissionWithRationale(
        activity: Activity,
        requestPermissionLauncher: ActivityResultLauncher<String>,
        rationaleTitle: String,
        rationaleMessage: String
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val permission = Manifest.permission.POST_NOTIFICATIONS
            val shouldShowDialog = ActivityCompat.shouldShowRequestPermissionRationale(
                activity, permission
            )

            if (shouldShowDialog) {
                MaterialAlertDialogBuilder(activity)
                    .setTitle(rationaleTitle)
                    .setMessage(rationaleMessage)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(android.R.string.ok)) { dialog, _ ->
                        requestPermissionLauncher.launch(permission)
                        // The request is launched before the dialog is dismissed. Cancel only
                        // dismisses the dialog and never launches the request.
                        dialog.dismiss()
                    }
                    .setNegativeButton(activity.getString(android.R.string.cancel)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            } else {
                requestPermissionLauncher.launch(permission)
            }
        }
    }

}
