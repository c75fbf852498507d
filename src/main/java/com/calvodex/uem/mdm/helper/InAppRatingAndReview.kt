/*
 * Decides, after a device action, whether to show a scheduled Google Play in-app review or the
 * in-house rating dialog, keeping every counter and timestamp in MDMPersistenceHelper.
 * checkAndShowInAppRating takes a RatingState snapshot and tries the scheduled review first,
 * returning if it fires; otherwise it may offer the feedback dialog. A rating of 4 or more from
 * that dialog schedules the Google review for a later call, while a lower rating adds to a
 * bad-rating count with its own cooldown. Once the first Google review completes, a persisted flag
 * stops the feedback dialog from being offered again. Dates are stored as epoch-millisecond
 * strings, and "0" marks never set.
 */
package com.calvodex.uem.mdm.helper

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentManager
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.calvodex.uem.feedbackkit.FeedbackKit
import com.calvodex.uem.feedbackkit.FeedbackKitConfig
import com.calvodex.uem.feedbackkit.RatingState
import com.calvodex.uem.feedbackkit.ui.FeedbackDialogFragment
import com.calvodex.uem.feedbackkit.ui.FeedbackType
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.log.LogMaster
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper

object InAppRatingAndReview {

    // Persistence keys for the feedback system
    private const val actionSuccessCounter = "COM_CALVODEX_UEM_MDM_ACTION_SUCCESS_COUNTER"
    private const val feedbackKitShownCount = "COM_CALVODEX_UEM_MDM_FEEDBACK_KIT_SHOWN_COUNT"
    private const val lastFeedbackKitShownDate = "COM_CALVODEX_UEM_MDM_LAST_FEEDBACK_KIT_SHOWN_DATE"
    private const val badRatingCount = "COM_CALVODEX_UEM_MDM_BAD_RATING_COUNT"
    private const val lastBadRatingDate = "COM_CALVODEX_UEM_MDM_LAST_BAD_RATING_DATE"
    private const val googleRatingShownCount = "COM_CALVODEX_UEM_MDM_GOOGLE_RATING_SHOWN_COUNT"
    private const val googleRatingScheduled = "COM_CALVODEX_UEM_MDM_GOOGLE_RATING_SCHEDULED"
    private const val googleRatingScheduledDate = "COM_CALVODEX_UEM_MDM_GOOGLE_RATING_SCHEDULED_DATE"
    private const val googleRatingCooldownDate = "COM_CALVODEX_UEM_MDM_GOOGLE_RATING_COOLDOWN_DATE"
    private const val onlyShowGoogleReview = "COM_CALVODEX_UEM_MDM_ONLY_SHOW_GOOGLE_REVIEW"

    // ==================== PERSISTENCE ====================

    fun incrementActionCounter() {
        // This counter only grows, since nothing in this object resets it; the feedback branch
        // compares it against REQUIRED_ACTIONS_BEFORE_RATING.
        val count = MDMPersistenceHelper.getInstance().getInt(actionSuccessCounter, 0)
        MDMPersistenceHelper.getInstance().putInt(actionSuccessCounter, count + 1)
    }

    /**
     * Applies the show cap first and then the cooldown since the last completed review. A "0" date
     * means no review yet, so the answer is true without a day comparison. A stored value that is
     * not numeric makes toLong throw.
     */
    fun canShowGoogleRating(): Boolean {
        val shownCount = MDMPersistenceHelper.getInstance().getInt(googleRatingShownCount, 0)
        if (shownCount >= FeedbackKitConfig.MAX_GOOGLE_RATING_SHOWS) return false

        val lastShownStr = MDMPersistenceHelper.getInstance()
            .getString(googleRatingCooldownDate, "0")
        val lastShown = lastShownStr.toLong()

        return if (lastShown == 0L) true
        else FeedbackKitConfig.getDaysDifference(lastShown, System.currentTimeMillis()) >= FeedbackKitConfig.GOOGLE_RATING_COOLDOWN_DAYS
    }

    fun scheduleGoogleRating() {
        // The flag and the timestamp are written together, and the first branch of
        // checkAndShowInAppRating waits GOOGLE_RATING_SCHEDULE_DAYS from this timestamp.
        MDMPersistenceHelper.getInstance().putBoolean(googleRatingScheduled, true)
        MDMPersistenceHelper.getInstance().putString(
            googleRatingScheduledDate, System.currentTimeMillis().toString()
        )
    }

    fun clearGoogleRatingSchedule() {
        // Resetting the flag makes the scheduled branch's first condition fail until another good
        // rating schedules it again.
        MDMPersistenceHelper.getInstance().putBoolean(googleRatingScheduled, false)
        MDMPersistenceHelper.getInstance().putString(googleRatingScheduledDate, "0")
    }

    /**
     * Within this object it is called only from onRatingSubmitted, so it counts only ratings
     * delivered through that callback. Those count toward MAX_FEEDBACK_KIT_SHOWS and restart
     * FEEDBACK_KIT_COOLDOWN_DAYS.
     */
    fun recordFeedbackKitShown() {
        val count = MDMPersistenceHelper.getInstance().getInt(feedbackKitShownCount, 0)
        MDMPersistenceHelper.getInstance().putInt(feedbackKitShownCount, count + 1)
        MDMPersistenceHelper.getInstance().putString(
            lastFeedbackKitShownDate, System.currentTimeMillis().toString()
        )
    }

    /**
     * The count and date written here are read only by canShowBadRatingFlow.
     */
    private fun recordBadRating() {
        val count = MDMPersistenceHelper.getInstance().getInt(badRatingCount, 0)
        MDMPersistenceHelper.getInstance().putInt(badRatingCount, count + 1)
        MDMPersistenceHelper.getInstance().putString(
            lastBadRatingDate, System.currentTimeMillis().toString()
        )
    }

    /**
     * Works like canShowGoogleRating, but gates the feedback dialog. After MAX_BAD_RATING_SHOWS
     * low ratings, that dialog is never offered again.
     */
    private fun canShowBadRatingFlow(): Boolean {
        val count = MDMPersistenceHelper.getInstance().getInt(badRatingCount, 0)
        if (count >= FeedbackKitConfig.MAX_BAD_RATING_SHOWS) return false

        val lastShownStr = MDMPersistenceHelper.getInstance()
            .getString(lastBadRatingDate, "0")
        val lastShown = lastShownStr.toLong()

        return if (lastShown == 0L) true
        else FeedbackKitConfig.getDaysDifference(lastShown, System.currentTimeMillis()) >= FeedbackKitConfig.BAD_RATING_COOLDOWN_DAYS
    }

    fun recordGoogleRatingShown() {
        val count = MDMPersistenceHelper.getInstance().getInt(googleRatingShownCount, 0)
        MDMPersistenceHelper.getInstance().putInt(googleRatingShownCount, count + 1)
        MDMPersistenceHelper.getInstance().putString(
            googleRatingCooldownDate, System.currentTimeMillis().toString()
        )
        clearGoogleRatingSchedule()
        // Holds only on the first completed review (count 0 becomes 1). The flag set here is never
        // cleared in this object, so the feedback branch stays off permanently afterwards.
        if (count + 1 == 1) {
            MDMPersistenceHelper.getInstance().putBoolean(onlyShowGoogleReview, true)
        }
    }

    /**
     * The bad-rating values are left out of the snapshot; canShowBadRatingFlow reads them
     * directly.
     */
    private fun getRatingState(): RatingState {
        val prefs = MDMPersistenceHelper.getInstance()
        return RatingState(
            actionCount = prefs.getInt(actionSuccessCounter, 0),
            feedbackKitShownCount = prefs.getInt(feedbackKitShownCount, 0),
            lastFeedbackKitShownDate = prefs.getString(lastFeedbackKitShownDate, "0").toLong(),
            googleRatingShownCount = prefs.getInt(googleRatingShownCount, 0),
            googleRatingScheduled = prefs.getBoolean(googleRatingScheduled, false),
            googleRatingScheduledDate = prefs.getString(googleRatingScheduledDate, "0").toLong(),
            googleRatingCooldownDate = prefs.getString(googleRatingCooldownDate, "0").toLong()
        )
    }

    // ==================== MAIN ENTRY POINT ====================

    fun checkAndShowInAppRating(context: Activity, menuId: Int, fragmentManager: FragmentManager) {
        // The snapshot is read once, so writes made later by the dialog callbacks only affect
        // future calls.
        val state = getRatingState()
        val onlyShowGoogleReviewState = MDMPersistenceHelper.getInstance().getBoolean(onlyShowGoogleReview, false)


        // 1. Scheduled Google in-app review (scheduled after a good rating)
        if (state.googleRatingScheduled &&
            FeedbackKitConfig.getDaysDifference(state.googleRatingScheduledDate, System.currentTimeMillis()) >= FeedbackKitConfig.GOOGLE_RATING_SCHEDULE_DAYS &&
            state.googleRatingShownCount < FeedbackKitConfig.MAX_GOOGLE_RATING_SHOWS &&
            FeedbackKitConfig.getDaysDifference(state.googleRatingCooldownDate, System.currentTimeMillis()) >= FeedbackKitConfig.GOOGLE_RATING_COOLDOWN_DAYS
        ) {
            LogMaster.info("InAppRating", "Showing scheduled Google in-app review")
            showInAppReviewDialog(context, InAppRatingActions.getSharedPrefStringWith(menuId))
            // Returning here keeps both prompts from appearing in the same call.
            return
        }

        // 2. Feedback Kit cycle
        if (!onlyShowGoogleReviewState && state.actionCount >= FeedbackKitConfig.REQUIRED_ACTIONS_BEFORE_RATING &&
            state.feedbackKitShownCount < FeedbackKitConfig.MAX_FEEDBACK_KIT_SHOWS &&
            FeedbackKitConfig.getDaysDifference(state.lastFeedbackKitShownDate, System.currentTimeMillis()) >= FeedbackKitConfig.FEEDBACK_KIT_COOLDOWN_DAYS &&
            canShowBadRatingFlow()
        ) {
            LogMaster.info("InAppRating", "Showing Feedback Kit dialog")
            // The dialog is shown only when this callback reports true.
            FeedbackKit.showRatingFeedback { canShowRatingFlow ->
                if (canShowRatingFlow) {
                    showFeedbackKitDialog(fragmentManager, InAppRatingActions.getSharedPrefStringWith(
                        menuId
                    ))
                }
            }
        }
    }

    // ==================== FEEDBACK KIT DIALOG ====================

    private fun showFeedbackKitDialog(fragmentManager: FragmentManager, inAPPRatingActions : InAppRatingActions) {
        // Every submitted rating is recorded and clears the action's custom flag before the
        // good/bad split.
        FeedbackDialogFragment(
            feedbackType = FeedbackType.RATING_EXPERIENCE,
            onRatingSubmitted = { rating ->
                recordFeedbackKitShown()
                MDMPersistenceHelper.getInstance().putBoolean(
                    inAPPRatingActions.customSharedpref,
                    false
                )
                if (rating >= 4) {
                    // Good rating → schedule Google in-app review
                    if (canShowGoogleRating()) {
                        scheduleGoogleRating()
                    }
                } else {
                    // Bad rating → count it
                    recordBadRating()
                }
            }
        ).show(fragmentManager, "feedback_sheet")
    }

    // ==================== GOOGLE IN-APP REVIEW ====================

    private fun showInAppReviewDialog(context: Activity, inAPPRatingActions : InAppRatingActions) {
        // Requesting the flow and launching it are both asynchronous; bookkeeping happens only
        // inside the launch task's completion.
        val reviewManager: ReviewManager = ReviewManagerFactory.create(context)
        val request = reviewManager.requestReviewFlow()

        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo: ReviewInfo = task.result
                val flow: Task<*> = reviewManager.launchReviewFlow(context, reviewInfo)

                flow.addOnCompleteListener { reviewTask ->
                    if (reviewTask.isSuccessful) {
                        val prop = HashMap<String, Any>()
                        // Records the task's string form, not a rating value.
                        prop["Review Status"] = reviewTask.toString()
                        trackInAppRating(inAPPRatingActions, prop)
                        MDMPersistenceHelper.getInstance().putBoolean(
                            inAPPRatingActions.ratingSharedPref,
                            false
                        )
                        // Also clears the schedule and, on the first review, sets the flag that
                        // disables the feedback dialog.
                        recordGoogleRatingShown()
                    }
                }
            } else {
                // Nothing is persisted on a request failure, so the scheduled branch fires again
                // on the next call that meets its conditions.
                Log.d("review", "task failure")
            }
        }
    }

    private fun trackInAppRating(inAPPRatingActions : InAppRatingActions, prop: HashMap<String, Any>){
        Log.d("InAppRating", "trackInAppRating called for action: $inAPPRatingActions with prop: $prop")
        // The when covers every InAppRatingActions entry, so a new entry needs its own event here.
        when(inAPPRatingActions){
            InAppRatingActions.REMOTE_LOCK -> TrackingService.addEventWithMap("Update_and_Rating","In_App_Rating_Remote_lock_Shown",prop)
            InAppRatingActions.RESTART -> TrackingService.addEventWithMap("Update_and_Rating","In_App_Rating_Restart_Shown",prop)
            InAppRatingActions.CLEAR_PASSCODE -> TrackingService.addEventWithMap("Update_and_Rating","In_App_Rating_Clear_Passcode_Shown",prop)
            InAppRatingActions.RESET_PASSCODE -> TrackingService.addEventWithMap("Update_and_Rating","In_App_Rating_Reset_Passcode_Shown",prop)
            InAppRatingActions.PAUSE_KIOSK -> TrackingService.addEventWithMap("Update_and_Rating","In_App_Rating_Pause_Kiosk_Shown",prop)
            InAppRatingActions.RESUME_KIOSK -> TrackingService.addEventWithMap("Update_and_Rating","In_App_Rating_Resume_Kiosk_Shown",prop)
        }
    }
}
