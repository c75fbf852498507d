/*
 * Opens a full-screen feedback page: onCreate reads one string extra from the launching intent,
 * maps it to a FeedbackScreenType, and sets Compose content that draws FeedbackScreen inside a
 * Surface. The screen's dismiss callback finishes the activity, so closing the feedback ends the
 * whole page.
 */
package com.calvodex.uem.feedbackkit.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.calvodex.uem.feedbackkit.ui.uninstall.FeedbackScreen
import com.calvodex.uem.feedbackkit.ui.uninstall.FeedbackScreenType

/**
 * Activity that hosts FeedbackScreen for inactivity or uninstall feedback.
 *
 * Intent extras:
 *  - [EXTRA_FEEDBACK_TYPE] = [TYPE_INACTIVITY] → FeedbackScreen (inactivity feedback)
 *  - Otherwise → FeedbackScreen (uninstall feedback flow)
 */
class FeedbackActivity : ComponentActivity() {

    /**
     * Extra key and values a caller puts on the intent; onCreate compares the extra only with
     * TYPE_INACTIVITY.
     */
    companion object {
        const val EXTRA_FEEDBACK_TYPE = "feedback_type"
        const val TYPE_INACTIVITY = "inactivity"
        const val TYPE_UNINSTALL  = "uninstall"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionBar?.hide()

        // getStringExtra returns null when the extra is missing, and null == "inactivity" is
        // false, so a missing extra, "uninstall" or any other string all lead to the uninstall
        // screen.
        val isInactivity = intent.getStringExtra(EXTRA_FEEDBACK_TYPE) == TYPE_INACTIVITY
        val screenType = if (isInactivity)
            FeedbackScreenType.INACTIVITY_FEEDBACK
        else
            FeedbackScreenType.UNINSTALL_FEEDBACK

        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    // Pad only horizontal + top edges; do NOT pad the bottom.
                    .windowInsetsPadding(
                        WindowInsets.safeDrawing.only(
                            WindowInsetsSides.Horizontal + WindowInsetsSides.Top
                        )
                    )
            ) {
                // finish() closes this activity and returns to whatever launched it.
                FeedbackScreen(
                    onDismiss = { finish() },
                    type = screenType
                )
            }
        }
    }
}
