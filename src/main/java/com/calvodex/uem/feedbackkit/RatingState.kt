package com.calvodex.uem.feedbackkit

/** A snapshot of the stored rating counters and dates (epoch millis, 0 = never). */
data class RatingState(
    val actionCount: Int,
    val feedbackKitShownCount: Int,
    val lastFeedbackKitShownDate: Long,
    val googleRatingShownCount: Int,
    val googleRatingScheduled: Boolean,
    val googleRatingScheduledDate: Long,
    val googleRatingCooldownDate: Long
)
