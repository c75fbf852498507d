/*
 * Only two sheets exist: session feedback and the rating experience.
 */
package com.calvodex.uem.feedbackkit.ui

/** Which sheet FeedbackDialogFragment hosts. */
enum class FeedbackType {
    SESSION_FEEDBACK,
    RATING_EXPERIENCE
}
