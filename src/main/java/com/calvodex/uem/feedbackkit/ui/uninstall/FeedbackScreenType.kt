/*
 * Distinguishes an uninstall feedback screen from an inactivity feedback screen.
 */
package com.calvodex.uem.feedbackkit.ui.uninstall

internal enum class FeedbackScreenType {
    UNINSTALL_FEEDBACK,
    INACTIVITY_FEEDBACK
}
