/*
 * Background job run by WorkManager for requests that InActivityManager enqueues. It reads the
 * title, message, icon and delay from its input data, falling back to string resources and a
 * system icon. Before posting, it compares the delay with the timestamp InActivityManager keeps in
 * its preferences. It also stops if notifications are disabled. The notification's tap reopens the
 * app's launcher activity with the same feedback URI and "open_feedback_screen" extra used by
 * FeedbackShortcutHelper.
 */
package com.calvodex.uem.feedbackkit.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

internal class InactivityNotificationWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    override fun doWork(): Result {
        // Get input data
        val title = inputData.getString("title")
            ?: applicationContext.getString(com.calvodex.uem.feedbackkit.R.string.inactivity_default_title)
        val message = inputData.getString("message")
            ?: applicationContext.getString(com.calvodex.uem.feedbackkit.R.string.inactivity_default_message)
        val appIcon = inputData.getInt("app_icon", android.R.drawable.ic_dialog_info)
        // A missing delay reads as 0, and any stored timestamp then passes the check, since now
        // minus last is never below 0.
        val delayMs = inputData.getLong("delay_ms", 0L)
        // The requests built by InActivityManager never put this key, so it reads null for them.
        val onClickAction = inputData.getString("on_click_action")

        // Validate that enough time has actually passed since app was closed
        if (!InActivityManager.hasEnoughTimePassed(applicationContext, delayMs)) {
            // Not enough time passed, don't show notification
            return Result.success()
        }

        // Check if notifications are still enabled
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Returning failure ends this work without retry. The too-early case above returns
        // success, which also ends it without retry.
        if (!notificationManager.areNotificationsEnabled()) {
            return Result.failure()
        }

        showNotification(title, message, appIcon, onClickAction)
        return Result.success()
    }

    private fun showNotification(title: String, message: String, appIcon: Int, onClickAction: String?) {
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Create notification channel (API 26+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not recreate it, so running this on
            // every notification is harmless.
            val channel = NotificationChannel(
                CHANNEL_ID,
                applicationContext.getString(com.calvodex.uem.feedbackkit.R.string.inactivity_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = applicationContext.getString(com.calvodex.uem.feedbackkit.R.string.inactivity_channel_description)
            }
            notificationManager.createNotificationChannel(channel)
        }

        val tapIntent = createClickIntent(onClickAction)
        val tapPendingIntent = if (tapIntent != null) {
            // With request code 0 and FLAG_UPDATE_CURRENT, every notification reuses one
            // PendingIntent and refreshes its extras. FLAG_IMMUTABLE is required when targeting
            // API 31 and above.
            PendingIntent.getActivity(
                applicationContext,
                0,
                tapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            null
        }
        // The priority only matters below API 26. From API 26 on, the channel importance governs.
        val notificationBuilder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setSmallIcon(appIcon)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        // Set click action only if a click intent could be built
        if (tapPendingIntent != null) {
            notificationBuilder.setContentIntent(tapPendingIntent)
        }

        val notification = notificationBuilder.build()
        // The fixed ID means each new inactivity notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    /**
     * Creates an intent that opens the app's feedback screen
     * Returns null if the app has no launch intent
     */
    private fun createClickIntent(onClickAction: String?): Intent? {
        // Any exception while building the intent yields null, so the notification is still shown,
        // just without a tap action.
        return try {
            val launchIntent = applicationContext.packageManager
                .getLaunchIntentForPackage(applicationContext.packageName)
            launchIntent?.apply {
                // NEW_TASK lets the activity start from the notification, which runs outside any
                // activity task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("open_feedback_screen", true)
                putExtra("from_inactivity_notification", true)
                data = Uri.parse("appshortcut://${applicationContext.packageName}/feedback")
            }
        } catch (_: Exception) {
            null
        }
    }

    companion object {
        /**
         * The channel ID must stay constant, since users' channel settings are kept under it.
         */
        private const val CHANNEL_ID = "inactivity_notifications"
        private const val NOTIFICATION_ID = 1001
    }
}
