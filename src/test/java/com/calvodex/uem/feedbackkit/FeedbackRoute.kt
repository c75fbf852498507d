/*
 * Replays the path that a launcher or notification intent takes through the app. Each step asserts
 * the class of the next started activity, then builds that activity from the captured intent. A
 * wrong route therefore fails at the step where it turns off.
 */
package com.calvodex.uem.feedbackkit

import android.content.Intent
import com.calvodex.uem.feedbackkit.ui.FeedbackActivity
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.helper.splashscreen.SplashScreen
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test helper: follows a launcher intent through SplashScreen and MainActivity; returns the feedback form it opens. */
fun openThroughTheApp(launch: Intent): FeedbackActivity {
    val splash = Robolectric.buildActivity(SplashScreen::class.java, launch).setup().get()
    val main = shadowOf(splash).nextStartedActivity
    assertEquals(MainActivity::class.java.name, main.component?.className)
    val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
    val form = shadowOf(activity).nextStartedActivity
    assertEquals(FeedbackActivity::class.java.name, form.component?.className)
    // setup runs create, start and resume; idle lets the first composition settle before the
    // caller reads the form.
    return Robolectric.buildActivity(FeedbackActivity::class.java, form).setup().get().also { ComposeNodes.idle() }
}
