/*
 * Checks the inactivity reminder chain: remote config sets the threshold and title, and leaving
 * MainActivity enqueues unique work. The worker's notification then leads back through the app to
 * the inactivity form. WorkManager runs on a synchronous executor, and its test driver releases
 * the initial delay, so no real days pass.
 */
package com.calvodex.uem.feedbackkit

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.testing.StandIns
import androidx.startup.InitializationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class InactivityReminderTest {

    /** Leaving the app enqueues the reminder with the remote threshold; once it is due, its notification opens the inactivity form. */
    @Test
    fun leavingTheAppSchedulesTheReminderWhoseNotificationOpensTheForm() {
        val app = RuntimeEnvironment.getApplication()
        useRemoteConfig("""{"PARENT_CONFIG": {"Inactivity_Notification": {"Is_Enabled": true, "Inactive_Days_Threshold": 3, "Notification_Title": "Still there?"}}}""")
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Runs the app's androidx.startup initializers, which Robolectric does not start by
        // itself.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        // This call's own title and seven days lose to the remote values; the checks below expect
        // 3 days and "Still there?".
        FeedbackKit.showNotification("We miss you", "Come back", TimeUnit.DAYS.toMillis(7), android.R.drawable.ic_dialog_info, app)
        val server = StandIns.signedInBehindLicenceCheck()
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop()
            // Lets main-looper work that was posted with a delay of up to a second run after the
            // stop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("inactivity_notification").get().single()
            assertEquals(WorkInfo.State.ENQUEUED, work.state)
            assertEquals(TimeUnit.DAYS.toMillis(3), work.initialDelayMillis)

            // Three days pass without the app being opened.
            app.getSharedPreferences("inactivity_prefs", Context.MODE_PRIVATE).edit()
                .putLong("last_app_closed", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)).commit()
            // The worker runs at once on the synchronous executor. With the saved close time three
            // days back, it posts the notification.
            WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work.id)
            val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
            assertEquals("Still there?", shadowOf(notification).contentTitle)

            // savedIntent is the intent held by the notification's PendingIntent, replayed here
            // through the launch path.
            val form = openThroughTheApp(shadowOf(notification.contentIntent).savedIntent)
            assertTrue(ComposeNodes.texts(form.window.decorView).contains("What kept you away from the app"))
        } finally {
            // Stopped in finally so that a failed check does not leave the server running for
            // later tests.
            server.stop()
        }
    }
}
