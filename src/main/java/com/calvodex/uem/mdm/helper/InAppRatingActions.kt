/*
 * Maps each rating-relevant device action to its menu id and two persistence keys:
 * ratingSharedPref is set to false after a completed Google review, and customSharedpref is set to
 * false after a feedback-dialog rating. The rating helper resolves a menu id to an entry here,
 * then uses that entry's keys and its tracking event.
 */
package com.calvodex.uem.mdm.helper

import com.calvodex.uem.module.mdm.helper.MDMEnumTypes

enum class InAppRatingActions(
    val actionId: Int,
    val ratingSharedPref: String,
    val customSharedpref: String
) {
    REMOTE_LOCK(
        MDMEnumTypes.MDMAction.REMOTE_LOCK.menuId,
        "COM_CALVODEX_UEM_MDM_IN_APP_RATINGS_REMOTE_LOCK",
        "COM_CALVODEX_UEM_MDM_IN_APP_RATINGS_REMOTE_LOCK_CUSTOM"
    ),
    CLEAR_PASSCODE(
        MDMEnumTypes.MDMAction.CLEAR_PASSCODE.menuId,
        "COM_CALVODEX_UEM_MDM_IN_APP_RATINGS_CLEAR_PASSCODE",
        "COM_CALVODEX_UEM_MDM_IN_APP_RATINGS_CLEAR_PASSCODE_CUSTOM"
    ),
    RESET_PASSCODE(
        MDMEnumTypes.MDMAction.RESET_PASSCODE.menuId,
        "COM_CALVODEX_UEM_MDM_IN_APP_RATINGS_RESET_PASSCODE",
        "COM_CALVODEX_UEM_MDM_IN_APP_RATINGS_RESET_PASSCODE_CUSTOM"
    ),
    RESTART(
        MDMEnumTypes.MDMAction.RESTART.menuId,
        "COM_CALVODEX_UEM_MDM_IN_APP_RATINGS_RESTART",
        "COM_CALVODEX_UEM_MDM_IN_APP_RATINGS_RESTART_CUSTOM"
    ),
    PAUSE_KIOSK(
        MDMEnumTypes.MDMAction.PAUSE_KIOSK.menuId,
        "COM_CALVODEX_UEM_MDM_IN_APP_RATINGS_PAUSE_KIOSK",
        "COM_CALVODEX_UEM_MDM_IN_APP_RATINGS_PAUSE_KIOSK_CUSTOM"
    ),
    RESUME_KIOSK(
        MDMEnumTypes.MDMAction.RESUME_KIOSK.menuId,
        "COM_CALVODEX_UEM_MDM_IN_APP_RATINGS_RESUME_KIOSK",
        "COM_CALVODEX_UEM_MDM_IN_APP_RATINGS_RESUME_KIOSK_CUSTOM"
    );

    companion object {
        /**
         * Returns the first entry in declaration order whose actionId matches. Any unmatched id
         * falls back to REMOTE_LOCK, so an unlisted action writes REMOTE_LOCK's keys and logs
         * REMOTE_LOCK's tracking event.
         */
        fun getSharedPrefStringWith(actionId: Int): InAppRatingActions {
            return entries.firstOrNull { it.actionId == actionId } ?: REMOTE_LOCK
        }
    }
}
