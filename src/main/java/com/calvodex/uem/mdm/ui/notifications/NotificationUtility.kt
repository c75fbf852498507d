/*
 * Gathers the app's push-notification helpers in one singleton. When the notification feature is
 * enabled and the server is not a demo one, it starts Firebase and registers the device with the
 * server. It asks for the Android 13 post-notifications permission, showing a rationale dialog
 * when one applies, and offers a dialog pointing to the app's settings page when power saving is
 * on. A persisted never-ask-again flag links the two sides of the permission flow: the rationale
 * dialog's deny button stores it, and later permission requests read it and stop early. The
 * remaining members clear shown notifications and report analytics events bucketed by notification
 * count or type.
 */
package com.calvodex.uem.mdm.ui.notifications

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.notifications.sharedpreference.NotificationSharedPrefHelper
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.featuresconfig.FeaturesConfig
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.ui.notifications.firebase.NotificationFirebaseUtils
import com.calvodex.uem.mdm.ui.notifications.network.NotificationAPIUtils
import com.calvodex.uem.uisdk.notifications.base.NotificationType

object NotificationUtility {

    /**
     * Preference key under which the never-ask-again choice is stored through
     * MDMPersistenceHelper, so it survives app restarts.
     */
    private const val NOTIFICATION_PERMISSION_NEVER_ASK_AGAIN = "Notification_Permission_Never_Ask_Again"

    fun isNotificationAvailable() = FeaturesConfig.persistedNotificationAvailable

    fun isNotificationViewAvailable() = FeaturesConfig.persistNotificationViewAvailable

    var tryRegisterCount = 0

    /**
     * Starts true and is set to false just before a registration request is sent.
     */
    var tryRegisterCall = true

    /***
     * If Not Available, Do Nothing
     */
    fun initialiseNotification(context: Context) {
        // On a demo server or with the feature off, nothing is initialised. Firebase is set up
        // before any registration is attempted.
        if (!AppStateHandler.isDemoServer() && isNotificationAvailable()) {
            NotificationFirebaseUtils.initializeFirebaseApp(context)
            checkAndRegisterNotification(context)
        }
    }

    /**
     * To Register the device with the server for Push Notifications.
     */
    private fun checkAndRegisterNotification(context: Context) {
        //if the app is already registered then return
        if (NotificationSharedPrefHelper.getDeviceRegistered()) {
            // A device already marked as registered in shared preferences sends no request, so
            // only an unregistered device reaches registerWithServer.
            MDMLogger.info("Register Notification", "app already registered with server")
            return
        } else {
            tryRegisterCall = false
            NotificationAPIUtils.registerWithServer(context)
        }
    }

    /**
     * In-memory copy written by setNotificationPermissionDND. getDoNotAskAgain reads the persisted
     * value instead, so this field does not steer the permission flow.
     */
    private var doNotAskAgain = false
    private fun getDoNotAskAgain(): Boolean = getNotificationPermissionDND()

    /***
     * MDM Preference Based Functionality
     */
    private fun getNotificationPermissionDND(): Boolean {
        // A failure while reading preferences is logged and treated as false, so the permission
        // prompt still runs.
        return try {
            MDMPersistenceHelper.getInstance()
                .getBoolean(NOTIFICATION_PERMISSION_NEVER_ASK_AGAIN, false)
        } catch (e: Exception) {
            MDMLogger.error("NotificationUtility","getNotificationPermissionDND",e)
            false
        }
    }

    private fun setNotificationPermissionDND(value: Boolean) {
        try {
            // The field is set before the write, so the in-memory copy changes even if persisting
            // throws.
            doNotAskAgain = value
            MDMPersistenceHelper.getInstance()
                .putBoolean(NOTIFICATION_PERMISSION_NEVER_ASK_AGAIN, value)
        } catch (e: Exception) {
            MDMLogger.error("NotificationUtility","setNotificationPermissionDND",e)
        }
    }

    /**
     * Request Notification Permission Specifically to get Notification On Device,
     * When The App Going to Background or Closed. (From Android 13)
     */
    fun askNotificationPermission(
        activity: Activity,
        requestPermissionLauncher: ActivityResultLauncher<String>,
        theme: Int? = null
    ) {
        // Once the flag is stored as true, this method never prompts again. Below API 33, or when
        // the permission is already granted, it does nothing.
        if (!getDoNotAskAgain()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Android returns true here after the user has denied the permission before, so
                // the explanation dialog is shown only in that case.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                ) {
                    (if (theme != null) {
                        MaterialAlertDialogBuilder(activity, theme)
                    } else MaterialAlertDialogBuilder(activity)).apply {
                        // The dialog cannot be dismissed by back or outside taps, so the user must
                        // pick one of the two buttons.
                        setCancelable(false)
                        setTitle(activity.getString(R.string.note))
                        setMessage(activity.getString(R.string.notification_permission))
                        // The positive button is labelled deny. It stores the never-ask-again flag
                        // without requesting the permission, while the negative button, labelled
                        // allow, launches the system request.
                        setPositiveButton(activity.getString(R.string.deny)) { dialogInterface: DialogInterface, _: Int ->
                            setNotificationPermissionDND(true)
                            dialogInterface.dismiss()
                        }
                        setNegativeButton(activity.getString(R.string.allow)) { dialogInterface: DialogInterface, _: Int ->
                            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            dialogInterface.dismiss()
                        }
                        show().also {
                            // Both labels keep their case, and only the positive (deny) button
                            // gets the secondary text colour, so it appears muted beside allow.
                            it.getButton(DialogInterface.BUTTON_POSITIVE).isAllCaps = false
                            it.getButton(DialogInterface.BUTTON_NEGATIVE).isAllCaps = false
                            it.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                                ResourcesCompat.getColor(
                                    activity.resources,
                                    R.color.secondary_text,
                                    null
                                )
                            )
                        }
                    }
                } else {
                    // With no rationale required, for example on the first request, the system
                    // permission dialog is launched directly.
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    /**
     * WhiteList Our App From Battery Saving Option If The Device is in Power Saver Mode
     * -- So That The We Get Notification On Device In Real Time.
     */
    fun checkAndWhitelistOurApp(
        context: Context,
        isNotified:Boolean,
        notifiedHandler: (Boolean) -> Unit,
        theme : Int? = null
    ) {
        // isNotified lets the caller suppress the dialog once it has been handled. Outside power
        // saver mode nothing is shown at all.
        if (!isNotified && checkDeviceIsInPowerSaverMode(context)) {
            (if (theme != null) {
                MaterialAlertDialogBuilder(context, theme)
            } else MaterialAlertDialogBuilder(context)).apply {
                // The dialog is cancelable, and dismissing it by back or an outside tap calls
                // neither button handler, so notifiedHandler is not invoked.
                setCancelable(true)
                setTitle(context.getString(R.string.information))
                setMessage(context.getString(R.string.notification_power_saver))
                // Cancel reports false, so a caller tracking isNotified can offer the dialog again
                // later.
                setPositiveButton(context.getString(android.R.string.cancel)) { _, _ ->
                    notifiedHandler(false)
                }
                setNegativeButton(context.getString(R.string.open_settings)) { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        // The package URI opens this app's own details page in system settings,
                        // not a battery-optimisation list.
                        data = Uri.fromParts("package", context.packageName, null)
                    }
                    val packageManager = context.packageManager
                    // resolveActivity guards against a missing settings screen. In both branches
                    // the handler still receives true.
                    if (intent.resolveActivity(packageManager) != null) {
                        context.startActivity(intent)
                    } else {
                        MDMLogger.error("CheckAndWhiteListApp", "Battery Settings not available")
                    }
                    notifiedHandler(true)
                }
                show().also {
                    it.getButton(DialogInterface.BUTTON_POSITIVE).isAllCaps = false
                    it.getButton(DialogInterface.BUTTON_NEGATIVE).isAllCaps = false
                    it.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        ResourcesCompat.getColor(
                            context.resources,
                            R.color.secondary_text,
                            null
                        )
                    )
                }
            }
        }
    }

    /**
     * To Check The Device is in Power Saver Mode Or Not
     */
    fun checkDeviceIsInPowerSaverMode(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isPowerSaveMode
    }

    fun clearAllNotification(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.cancelAll()
    }

    /**
     * For Apptics impact Analysis
     */
    fun trackNotificationsBasedOnCount(count: Int) {
        // Branches are checked from highest to lowest and the first match wins, so one event is
        // sent per call. For example, 80 records Above_75 only, 25 records Above_25, and 24 or any
        // negative count records Below_25.
        when {
            count >= 100 -> {
                TrackingService.addEvent(
                    "Notification", "Notification_Received_Above_100"
                )
            }

            count >= 75 -> {
                TrackingService.addEvent(
                    "Notification", "Notification_Received_Above_75"
                )
            }

            count >= 50 -> {
                TrackingService.addEvent(
                    "Notification", "Notification_Received_Above_50"
                )
            }

            count >= 25 -> {
                TrackingService.addEvent(
                    "Notification", "Notification_Received_Above_25"
                )
            }

            else -> {
                TrackingService.addEvent(
                    "Notification", "Notification_Received_Below_25"
                )
            }
        }
    }

    fun trackNotificationBasedOnType(type: String) {
        // Unknown type strings fall back to the information event, so every call records exactly
        // one event under the Notification category.
        val (category, action) = when (type) {
            NotificationType.ERROR.type -> "Notification" to "Received_Type_Error"
            NotificationType.CRITICAL.type -> "Notification" to "Received_Type_Critical"
            NotificationType.WARNING.type -> "Notification" to "Received_Type_Warning"
            NotificationType.INFORMATION.type -> "Notification" to "Received_Type_Information"
            else -> "Notification" to "Received_Type_Information"
        }
        TrackingService.addEvent(category, action)
    }

}
