/*
 * Checks rage-tap feedback end to end under Robolectric. With Rage_Tap turned on in the remote
 * config and a signed-in main activity, four quick taps that no view handles open the sheet tagged
 * feedback_sheet. That sheet must survive the activity being recreated. Text typed into it and
 * sent with Report must appear as the only entry in the recorded feedback list, and Done removes
 * the sheet.
 */
package com.calvodex.uem.feedbackkit

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.testing.StandIns
import com.zoho.apptics.feedback.AppticsFeedback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RageTapTest {

    /**
     * Sends a down and an up at the same point with the same timestamp, so each call is one
     * instant tap; the last argument is the meta state.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Four quick taps where nothing answers them open the session sheet; what the user types reaches the analytics stand-in as a bug report. */
    @Test
    fun rageTapOpensSessionFeedbackThatIsSentAsBugReport() {
        // Set before the activity is built so the detector reads the flag as on; clearing the
        // recorded list first lets single() below see this test's report only.
        useRemoteConfig("""{"PARENT_CONFIG": {"Rage_Tap": {"Is_Enabled": true}}}""")
        AppticsFeedback.sent.clear()
        val server = StandIns.signedInBehindLicenceCheck()
        // The finally block stops the server even when an assertion throws.
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val screen = controller.get().window.decorView

            // Taps where no view answers them: past the content, so whichever screen shows.
            val y = screen.height + 20f
            // Three taps must not reach the threshold, which the null check proves; the fourth, a
            // little offset, must open the sheet.
            repeat(3) { tap(screen, 40f, y) }
            ComposeNodes.idle()
            assertNull("three taps are no rage tap", controller.get().supportFragmentManager.findFragmentByTag("feedback_sheet"))
            tap(screen, 60f, y + 10f)
            ComposeNodes.idle()
            // Turned, the session sheet stays as it was shown.
            controller.recreate()
            ComposeNodes.idle()
            val activity = controller.get()
            assertNotNull(activity.supportFragmentManager.findFragmentByTag("feedback_sheet"))

            // The latest shown dialog's window gives the sheet's view tree, which the typing and
            // clicking helpers search by text.
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            ComposeNodes.type(sheet, "Nothing happens when I tap the device")
            ComposeNodes.click(sheet, "Report")
            // Waits instead of asserting at once, because the report may reach the list only after
            // more work runs.
            ComposeNodes.waitUntil { AppticsFeedback.sent.isNotEmpty() }
            assertEquals(AppticsFeedback.Feedback(AppticsFeedback.Type.BUG, "Nothing happens when I tap the device", false, false), AppticsFeedback.sent.single())
            ComposeNodes.click(sheet, "Done")
            assertNull(activity.supportFragmentManager.findFragmentByTag("feedback_sheet"))
        } finally {
            server.stop()
        }
    }
}
