/*
 * Exercises InAppRatingAndReview end to end. Each simulated action bumps the action counter and
 * asks whether to show the rating sheet, which the test then drives through its Compose nodes.
 * setUp fixes five required actions and a 60-day bad-rating window through the remote
 * configuration, and empties the sent-feedback list. The tests read the feedback_sheet fragment,
 * the feedback sent and the preference flags the flow writes.
 */
package com.calvodex.uem.mdm.helper

import androidx.fragment.app.FragmentActivity
import com.calvodex.uem.feedbackkit.ComposeNodes
import com.calvodex.uem.feedbackkit.useRemoteConfig
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.MDMAction
import com.zoho.apptics.feedback.AppticsFeedback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class InAppRatingTest {

    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // Empties the MDM preferences, keeping no flags, so rating state stored by an earlier test
        // cannot affect this one.
        MDMPersistenceHelper.getInstance().clearDataRetainingImpFlags(arrayListOf())
        useRemoteConfig("""{"PARENT_CONFIG": {"InApp_Rating_PlayStore": {"Is_Enabled": true, "Required_Action": 5, "Bad_Rating_Days": 60}}}""")
        AppticsFeedback.sent.clear()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun actionSucceeded(action: MDMAction) {
        // The counter is bumped before the check. With Required_Action 5, four calls leave no
        // sheet and the fifth is the first that shows it, as the bad-rating test asserts.
        InAppRatingAndReview.incrementActionCounter()
        InAppRatingAndReview.checkAndShowInAppRating(activity, action.menuId, activity.supportFragmentManager)
        ComposeNodes.idle()
    }

    private fun sheet() = activity.supportFragmentManager.findFragmentByTag("feedback_sheet")

    /** The rating sheet waits for the required actions; a bad rating reaches the analytics stand-in as a bug and holds the sheet back. */
    @Test
    fun badRatingIsSentAndStartsTheCooldown() {
        repeat(4) { actionSucceeded(MDMAction.RESTART) }
        assertNull(sheet())
        actionSucceeded(MDMAction.REMOTE_LOCK)
        assertNotNull(sheet())

        val root = ShadowDialog.getLatestDialog().window!!.decorView
        ComposeNodes.click(root, "2 star")
        ComposeNodes.click(root, "Actions did not work")
        ComposeNodes.type(root, "Lock took minutes", label = "Others")
        ComposeNodes.click(root, "Submit")
        // The chosen issue and the text typed into its Others field end up on one bullet line,
        // after the line giving the star rating out of five.
        assertEquals(
            AppticsFeedback.Feedback(AppticsFeedback.Type.BUG,
                "Rating: 2 out of 5\n\nIssues the user faced:\n• Actions did not work: Lock took minutes", false, false),
            AppticsFeedback.sent.single())
        // The read uses a default of true, so false proves the bad rating wrote the REMOTE_LOCK
        // action's own flag.
        assertFalse(MDMPersistenceHelper.getInstance().getBoolean(InAppRatingActions.REMOTE_LOCK.customSharedpref, true))
        ComposeNodes.waitUntil { sheet() == null }

        // Even after more actions no sheet appears, because the bad rating given today lies within
        // Bad_Rating_Days of 60.
        repeat(3) { actionSucceeded(MDMAction.REMOTE_LOCK) }
        assertNull("a bad rating was given today", sheet())
    }

    /** A good rating schedules the Play review; once due, the next action asks Play for it (absent here: its failure branch), not the sheet. */
    @Test
    fun goodRatingSchedulesThePlayReview() {
        repeat(5) { actionSucceeded(MDMAction.RESUME_KIOSK) }
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        ComposeNodes.click(root, "5 star")
        ComposeNodes.click(root, "Submit")
        assertEquals(AppticsFeedback.Type.FEEDBACK, AppticsFeedback.sent.single().type)
        ComposeNodes.waitUntil { sheet() == null }
        val prefs = MDMPersistenceHelper.getInstance()
        assertTrue(prefs.getBoolean("COM_CALVODEX_UEM_MDM_GOOGLE_RATING_SCHEDULED", false))

        // The first action after scheduling logs nothing under the review tag, because the stored
        // schedule date is today and not yet due.
        actionSucceeded(MDMAction.RESUME_KIOSK)
        assertTrue(ShadowLog.getLogsForTag("review").isEmpty())
        // Three days pass.
        prefs.putString("COM_CALVODEX_UEM_MDM_GOOGLE_RATING_SCHEDULED_DATE", (System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)).toString())
        actionSucceeded(MDMAction.RESUME_KIOSK)
        // Idling the main looper for a second lets the review request's callback run before the
        // log is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("task failure", ShadowLog.getLogsForTag("review").single().msg)
        assertNull(sheet())
        assertTrue("kept for a later try", prefs.getBoolean("COM_CALVODEX_UEM_MDM_GOOGLE_RATING_SCHEDULED", false))
    }
}
