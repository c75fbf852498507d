/*
 * Keeps the rating cycle's counts and day limits as mutable static ints, each with its own setter,
 * so the kit reads whatever value was set last. Nothing checks ranges, so a zero or negative value
 * is stored as given. getDaysDifference turns two epoch-millisecond timestamps into the whole days
 * between them.
 */
package com.calvodex.uem.feedbackkit;

import java.util.concurrent.TimeUnit;

/**
 * Thresholds of the in-app rating cycle. FeedbackKit.showRatingFeedback overwrites them from the
 * remote config (InApp_Rating_PlayStore); these are the values used until then.
 */
public final class FeedbackKitConfig {
    public static int REQUIRED_ACTIONS_BEFORE_RATING = 5;
    public static int GOOGLE_RATING_SCHEDULE_DAYS = 2;
    public static int MAX_GOOGLE_RATING_SHOWS = 3;
    public static int FEEDBACK_KIT_COOLDOWN_DAYS = 30;
    public static int MAX_FEEDBACK_KIT_SHOWS = 3;
    public static int BAD_RATING_COOLDOWN_DAYS = 60;
    public static int MAX_BAD_RATING_SHOWS = 2;
    public static int GOOGLE_RATING_COOLDOWN_DAYS = 90;

    private FeedbackKitConfig() {
    }

    public static void setREQUIRED_ACTIONS_BEFORE_RATING(int value) { REQUIRED_ACTIONS_BEFORE_RATING = value; }

    public static void setGOOGLE_RATING_SCHEDULE_DAYS(int value) { GOOGLE_RATING_SCHEDULE_DAYS = value; }

    public static void setMAX_GOOGLE_RATING_SHOWS(int value) { MAX_GOOGLE_RATING_SHOWS = value; }

    public static void setFEEDBACK_KIT_COOLDOWN_DAYS(int value) { FEEDBACK_KIT_COOLDOWN_DAYS = value; }

    public static void setMAX_FEEDBACK_KIT_SHOWS(int value) { MAX_FEEDBACK_KIT_SHOWS = value; }

    public static void setBAD_RATING_COOLDOWN_DAYS(int value) { BAD_RATING_COOLDOWN_DAYS = value; }

    public static void setMAX_BAD_RATING_SHOWS(int value) { MAX_BAD_RATING_SHOWS = value; }

    public static void setGOOGLE_RATING_COOLDOWN_DAYS(int value) { GOOGLE_RATING_COOLDOWN_DAYS = value; }

    /** Whole days from {@code fromMillis} to {@code toMillis}; a "never" timestamp of 0 gives a very large value. */
    public static long getDaysDifference(long fromMillis, long toMillis) {
        // toDays drops the remainder, so 47 hours gives 1. A toMillis earlier than fromMillis
        // gives a negative count: -36 hours gives -1.
        return TimeUnit.MILLISECONDS.toDays(toMillis - fromMillis);
    }
}
