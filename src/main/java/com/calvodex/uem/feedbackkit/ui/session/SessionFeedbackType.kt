/*
 * SessionFeedbackViewModel's button-text getters take one of these three values.
 */
package com.calvodex.uem.feedbackkit.ui.session

/** How the session that the feedback is about ended. */
enum class SessionFeedbackType {
    SUCCESSFUL_SESSION,
    NEED_MORE_FEATURES,
    ABANDON_SESSION
}
