package com.calvodex.uem.feedbackkit

import java.util.concurrent.TimeUnit

/**
 * Thresholds of the in-app rating cycle. FeedbackKit.showRatingFeedback overwrites them from the
 * remote config (InApp_Rating_PlayStore); these are the values used until then.
 */
object FeedbackKitConfig {
    var REQUIRED_ACTIONS_BEFORE_RATING = 5
    var GOOGLE_RATING_SCHEDULE_DAYS = 2
    var MAX_GOOGLE_RATING_SHOWS = 3
    var FEEDBACK_KIT_COOLDOWN_DAYS = 30
    var MAX_FEEDBACK_KIT_SHOWS = 3
    var BAD_RATING_COOLDOWN_DAYS = 60
    var MAX_BAD_RATING_SHOWS = 2
    var GOOGLE_RATING_COOLDOWN_DAYS = 90

    /** Whole days from [fromMillis] to [toMillis]; a "never" timestamp of 0 gives a very large value. */
    fun getDaysDifference(fromMillis: Long, toMillis: Long): Long =
        TimeUnit.MILLISECONDS.toDays(toMillis - fromMillis)
}
