/*
 * Supplies the localized text for a session feedback screen, chosen per SessionFeedbackType, and
 * holds the typed feedback as Compose state. The UI reads titles, descriptions and button labels
 * from string resources and writes keystrokes through updateFeedbackText. It then calls
 * submitFeedback, which sends the current text off the main thread. After the thank-you view,
 * resetSessionState clears the text.
 */
package com.calvodex.uem.feedbackkit.ui.session

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.uem.feedbackkit.R
import com.calvodex.uem.feedbackkit.apptics.AppticsCore
import com.zoho.apptics.feedback.AppticsFeedback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SessionFeedbackViewModel(application: Application) : AndroidViewModel(application) {
    private val appticsFunctions = AppticsCore()

    /**
     * The application is kept as the context for resource lookups, so no Activity reference
     * outlives a configuration change.
     */
    private val context = application

    /**
     * This is Compose snapshot state, so composables reading it recompose on each change; the
     * private setter leaves updateFeedbackText and resetSessionState as the only writers.
     */
    var feedbackText by mutableStateOf("")
        private set

    fun getTitle(sessionType: SessionFeedbackType) = when (sessionType) {
        SessionFeedbackType.SUCCESSFUL_SESSION -> context.getString(R.string.session_feedback_positive_title)
        SessionFeedbackType.NEED_MORE_FEATURES -> context.getString(R.string.session_feedback_need_more_title)
        SessionFeedbackType.ABANDON_SESSION -> context.getString(R.string.session_feedback_negative_title)
    }

    fun getDescription(sessionType: SessionFeedbackType) = when (sessionType) {
        SessionFeedbackType.SUCCESSFUL_SESSION -> context.getString(R.string.session_feedback_positive_description)
        SessionFeedbackType.NEED_MORE_FEATURES -> context.getString(R.string.session_feedback_need_more_description)
        SessionFeedbackType.ABANDON_SESSION -> context.getString(R.string.session_feedback_negative_description)
    }

    fun getPlaceholder() = context.getString(R.string.session_feedback_placeholder)

    /**
     * The custom getter resolves the string on every read rather than once at construction.
     */
    val feedbackThankYouTitle: String get() = context.getString(R.string.rate_experience_thank_you)

    val feedbackThankYouSubtitle: String get() = context.getString(R.string.session_feedback_thank_you_subtitle)

    val doneButtonLabel: String get() = context.getString(R.string.session_feedback_done)

    fun getLeftButtonText(sessionType: SessionFeedbackType) = when (sessionType) {
        SessionFeedbackType.SUCCESSFUL_SESSION -> context.getString(R.string.session_feedback_button_left_success)
        SessionFeedbackType.NEED_MORE_FEATURES -> context.getString(R.string.session_feedback_button_left_need_more)
        SessionFeedbackType.ABANDON_SESSION -> context.getString(R.string.session_feedback_button_left_abandon)
    }

    fun getRightButtonText(sessionType: SessionFeedbackType) = when (sessionType) {
        SessionFeedbackType.SUCCESSFUL_SESSION -> context.getString(R.string.session_feedback_button_right_success)
        SessionFeedbackType.NEED_MORE_FEATURES -> context.getString(R.string.session_feedback_button_right_need_more)
        SessionFeedbackType.ABANDON_SESSION -> context.getString(R.string.session_feedback_button_right_abandon)
    }

    /**
     * Only ABANDON_SESSION is sent as a BUG; SUCCESSFUL_SESSION and NEED_MORE_FEATURES fall to
     * else and become FEEDBACK.
     */
    fun getFeedbackType(sessionType: SessionFeedbackType) = when (sessionType) {
        SessionFeedbackType.ABANDON_SESSION -> AppticsFeedback.Type.BUG
        else -> AppticsFeedback.Type.FEEDBACK
    }

    fun updateFeedbackText(text: String) {
        feedbackText = text
    }

    /** Clears the typed text once the thank-you view is closed. */
    fun resetSessionState() {
        feedbackText = ""
    }

    /**
     * Sending runs on Dispatchers.IO inside viewModelScope, so it is cancelled if the ViewModel is
     * cleared first; the text is not cleared here and logs defaults to false.
     */
    fun submitFeedback(sessionType: SessionFeedbackType, logs: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            appticsFunctions.sendFeedback(feedbackText, getFeedbackType(sessionType), logs)
        }
    }
}
