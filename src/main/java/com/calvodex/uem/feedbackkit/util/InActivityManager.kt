package com.calvodex.uem.feedbackkit.util

import android.app.Application
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * InactivityManager for Feedback SDK
 * Schedules inactivity notifications after the app goes to background
 */
object InActivityManager {

    private const val WORK_TAG = "inactivity_notification"
    private const val PREFS_NAME = "inactivity_prefs"
    private const val KEY_LAST_CLOSED = "last_app_closed"

    data class NotificationConfig(
        val title: String,
        val message: String,
        val appIcon: Int,
        val delayMs: Long,
        val onClickAction: ((Context) -> Unit)? = null
    )

    /**
     * Initialize inactivity manager
     */
    fun initialize(application: Application, config: NotificationConfig) {
        /**
         * The process lifecycle gets onStart when the first activity starts and onStop a short
         * while after the last one stops. Screen rotation therefore does not schedule anything.
         */
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onStart(owner: LifecycleOwner) {
                // App activity is in foreground - cancel any pending notifications
                cancelScheduledNotification(application)
                // The timestamp stored here is when the app last came to the foreground. The
                // worker measures delayMs from this moment.
                recordAppClosed(application)
            }

            override fun onStop(owner: LifecycleOwner) {
                // App activity went to background - schedule inactivity notification
                scheduleInactivityNotification(application, config)
            }
        })
    }

    private fun recordAppClosed(context: Context) {
        val currentTime = System.currentTimeMillis()
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_LAST_CLOSED, currentTime)
            .apply()
    }

    /**
     * REPLACE under one unique name keeps at most one pending request, so each return to the
     * background restarts the full delay.
     */
    private fun scheduleInactivityNotification(context: Context, config: NotificationConfig) {
        // Create input data for the worker
        val inputData = Data.Builder()
            .putString("title", config.title)
            .putString("message", config.message)
            .putInt("app_icon", config.appIcon)
            .putLong("delay_ms", config.delayMs)
            .build()

        // Single OneTimeWorkRequest with specified delay
        val workRequest = OneTimeWorkRequestBuilder<InactivityNotificationWorker>()
            .setInitialDelay(config.delayMs, TimeUnit.MILLISECONDS)
            .setInputData(inputData)
            .addTag(WORK_TAG)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .setRequiresDeviceIdle(false)
                    .build()
            )
            .build()

        // Enqueue the work (this will replace any existing work with same name)
        WorkManager.getInstance(context)
            .enqueueUniqueWork(
                WORK_TAG,
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
    }

    /**
     * WORK_TAG is both the unique work name and the tag. Requests from testNotificationNow carry
     * no tag, so this does not cancel them.
     */
    private fun cancelScheduledNotification(context: Context) {
        // Cancel any pending tasks when user returns
        WorkManager.getInstance(context).cancelAllWorkByTag(WORK_TAG)
    }

    /**
     * Get the timestamp when app was last closed
     */
    fun getLastClosedTime(context: Context): Long {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getLong(KEY_LAST_CLOSED, 0L)
    }

    /**
     * Check if enough time has passed since app was last closed
     */
    fun hasEnoughTimePassed(context: Context, requiredDelayMs: Long): Boolean {
        val lastClosed = getLastClosedTime(context)
        // 0 is the default when nothing was ever stored.
        if (lastClosed == 0L) return false // App never closed

        val currentTime = System.currentTimeMillis()
        // With lastClosed 10_000, current time 70_000 and requiredDelayMs 60_000, the difference
        // of 60_000 meets the limit and this returns true.
        return (currentTime - lastClosed) >= requiredDelayMs
    }

    /**
     * For testing purposes - triggers notification after short delay
     */
    fun testNotificationNow(context: Context, config: NotificationConfig) {
        // The worker runs 5 s later but still checks config.delayMs against this timestamp. With a
        // delayMs above 5_000 it finishes without showing anything.
        recordAppClosed(context)

        val inputData = Data.Builder()
            .putString("title", config.title)
            .putString("message", config.message)
            .putInt("app_icon", config.appIcon)
            .putLong("delay_ms", config.delayMs)
            .build()

        val workRequest = OneTimeWorkRequestBuilder<InactivityNotificationWorker>()
            .setInitialDelay(5, TimeUnit.SECONDS) // Short delay for testing
            .setInputData(inputData)
            .build()

        // This is a plain enqueue, not unique work, so repeated calls each add a request.
        WorkManager.getInstance(context).enqueue(workRequest)
    }
}
