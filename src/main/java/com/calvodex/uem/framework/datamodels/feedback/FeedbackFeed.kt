/*
 * Carries the fields of one feedback submission as an immutable value.
 */
package com.calvodex.uem.framework.datamodels.feedback

import com.calvodex.uem.framework.sharedmodule.ImageUri

/**
 * Only privateLink has no default, so every construction must pass it; the screenshot alone may be
 * null.
 */
data class FeedbackFeed(
    val feedbackType: String = "",
    val description: String = "",
    val screenshotFile: ImageUri? = null,
    val name: String = "",
    val email: String = "",
    val info: String = "",
    val privateLink: String
)
