/*
 * Drives the uninstall feedback form end to end under Robolectric: it launches through
 * FeedbackLauncher, picks an option, types, submits, then checks what AppticsFeedback recorded and
 * that the activity finishes by itself.
 */
package com.calvodex.uem.feedbackkit

import com.calvodex.uem.feedbackkit.ui.FeedbackActivity
import com.calvodex.uem.feedbackkit.util.FeedbackLauncher
import com.zoho.apptics.feedback.AppticsFeedback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FeedbackFormTest {

    /** The uninstall form: submit needs an option and text; the feedback reaches the analytics stand-in, then the form closes. */
    @Test
    fun uninstallFeedbackIsSentAndTheFormCloses() {
        val app = RuntimeEnvironment.getApplication()
        AppticsFeedback.sent.clear()
        FeedbackLauncher.launchUninstallFeedback(app, android.content.Intent())
        // launchUninstallFeedback only starts an activity, so the test captures that intent and
        // builds FeedbackActivity from it.
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        ComposeNodes.idle()
        val root = activity.window.decorView
        assertTrue(ComposeNodes.texts(root).contains("Why are you thinking of uninstalling"))

        ComposeNodes.click(root, "The app is slow")
        // The option alone is not enough: Submit stays disabled until text is typed.
        assertFalse("no text yet", ComposeNodes.isEnabled(root, "Submit"))
        ComposeNodes.type(root, "  Lists take long to load ")
        ComposeNodes.click(root, "Submit")

        val feedback = AppticsFeedback.sent.single()
        assertEquals(AppticsFeedback.Type.FEEDBACK, feedback.type)
        // The typed text arrives trimmed, after the list of chosen options.
        assertEquals("Selected issues:\n• The app is slow\n\nAdditional feedback:\nLists take long to load\n", feedback.message)
        assertTrue(ComposeNodes.texts(root).contains("We'll use this feedback to improve your experience"))
        assertFalse(activity.isFinishing)
        // The activity closes after a delay that runs on real time, so the test polls for up to
        // five seconds.
        ComposeNodes.waitUntil { activity.isFinishing }
    }
}
