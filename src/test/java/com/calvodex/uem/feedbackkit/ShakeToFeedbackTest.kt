/*
 * Checks that each showShakeFeedback call rereads the remote config and applies it to the shake
 * settings of AppticsFeedback.
 */
package com.calvodex.uem.feedbackkit

import com.zoho.apptics.feedback.AppticsFeedback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ShakeToFeedbackTest {

    /** The remote switch turns the SDK's shake-to-feedback on with the count and sensitivity (defaults 4 and 5, clamped to 1..10) and off again. */
    @Test
    fun remoteConfigSwitchesShakeToFeedback() {
        useRemoteConfig("""{"PARENT_CONFIG": {"Shake_To_Feedback": {"Is_Enabled": true}}}""")
        FeedbackKit.showShakeFeedback()
        assertTrue(AppticsFeedback.isShakeForFeedbackEnabled)
        // Neither Trigger_Count nor Sensitivity is given, so the defaults apply.
        assertEquals(4f, AppticsFeedback.shakeCount)
        assertEquals(5, AppticsFeedback.shakeSensitivity)

        useRemoteConfig("""{"PARENT_CONFIG": {"Shake_To_Feedback": {"Is_Enabled": true, "Trigger_Count": 15, "Sensitivity": 0}}}""")
        FeedbackKit.showShakeFeedback()
        // The count of 15 clamps down to 10, and the sensitivity of 0 clamps up to 1.
        assertEquals(10f, AppticsFeedback.shakeCount)
        assertEquals(1, AppticsFeedback.shakeSensitivity)

        // A missing Shake_To_Feedback block counts as switched off.
        useRemoteConfig("""{"PARENT_CONFIG": {}}""")
        FeedbackKit.showShakeFeedback()
        assertFalse(AppticsFeedback.isShakeForFeedbackEnabled)
    }
}
