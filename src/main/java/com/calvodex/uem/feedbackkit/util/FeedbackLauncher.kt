/*
 * Starts FeedbackActivity as a new task, passing the value picked by the inactivity flag as the
 * "feedback_type" extra. launchNotification and launchUninstallFeedback both delegate to
 * launchFeedback with a fixed flag.
 */
package com.calvodex.uem.feedbackkit.util

import android.content.Context
import android.content.Intent
import android.util.Log
import com.calvodex.uem.feedbackkit.ui.FeedbackActivity
import java.io.Serializable

object FeedbackLauncher {

    fun launchFeedback(context: Context, isFromInactivity: Boolean = false) {
        val feedbackType: Any = if (isFromInactivity) {
            Log.e("feedback", "TYPE_INACTIVITY")
            "inactivity"
        } else {
            Log.e("feedback", "TYPE_UNINSTALL")
        }

        val intent = Intent(context, FeedbackActivity::class.java).apply {
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity. CLEAR_TOP reuses an existing FeedbackActivity in the task and finishes the
            // activities above it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("feedback_type", feedbackType as Serializable)
        }

        context.startActivity(intent)
    }

    fun launchNotification(context: Context) {
        launchFeedback(context, true)
    }

    fun launchUninstallFeedback(context: Context, shortcutIntent: Intent) {
        launchFeedback(context, false)
    }
}
