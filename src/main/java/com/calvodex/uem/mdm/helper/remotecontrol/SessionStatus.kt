/*
 * Maps remote-control session status codes, the strings "1" to "14", to a string resource ID and a
 * shouldCancel flag. Lookup goes only through getSessionDataFromStatus, and any code that does not
 * match falls back to SESSION_STATUS_FETCH_FAILED. shouldCancel defaults to false and is set to
 * true for codes 3, 4, 5, 7, 8, 11, 12, 13 and 14.
 */
package com.calvodex.uem.mdm.helper.remotecontrol

import com.calvodex.uem.mdm.R

/**
 * statusName holds a string resource ID, not text. Because statusName and shouldCancel are var on
 * enum constants, changing one changes that constant for every user in the process.
 */
enum class SessionStatus(
    val statusCode: String,
    var statusName: Int,
    var shouldCancel: Boolean = false
) {
    SESSION_STATUS_CREATED_WAITING_FOR_DEVICE(
        "1",
        R.string.mdm_rc_session_status_created_waiting_for_device
    ),
    SESSION_STATUS_WAITING_FOR_USER_APPROVAL(
        "2",
        R.string.mdm_rc_session_status_waiting_for_user_approval
    ),
    SESSION_STATUS_STARTED_AND_INPROGRESS(
        "3",
        R.string.mdm_rc_session_status_started_and_inprogress,
        true
    ),
    SESSION_STATUS_STOPPED_USER_REJECTED(
        "4",
        R.string.mdm_rc_session_status_stopped_user_rejected,
        true
    ),
    SESSION_STATUS_STOPPED_AGENT_INCOMPATIBLE(
        "5",
        R.string.mdm_rc_session_status_stopped_agent_incompatible,
        true
    ),
    SESSION_STATUS_STOPPED_SUCCESS("6", R.string.mdm_rc_session_status_stopped_success),
    SESSION_STATUS_START_FAILED("7", R.string.mdm_rc_session_status_start_failed, true),
    SESSION_STATUS_STOPPED_BY_USER("8", R.string.mdm_rc_session_status_stopped_by_user, true),
    SESSION_STATUS_PAUSED("9", R.string.mdm_rc_session_status_paused),
    SESSION_STATUS_INTERRUPTED("10", R.string.mdm_rc_session_status_interrupted),
    SESSION_FAILED_DEVICE_NOT_REACHABLE(
        "11",
        R.string.mdm_rc_session_failed_device_not_reachable,
        true
    ),
    SESSION_FAILED_VIEWER_INACTIVE("12", R.string.mdm_rc_session_failed_viewer_inactive, true),
    SESSION_FAILED("13", R.string.mdm_rc_session_failed, true),
    SESSION_STATUS_FETCH_FAILED("14", R.string.mdm_rc_session_status_fetch_failed, true);

    companion object {
        /**
         * Linear scan with exact string equality: "9" gives SESSION_STATUS_PAUSED, while "15" or "
         * 3" with a leading space gives SESSION_STATUS_FETCH_FAILED, whose shouldCancel is true.
         */
        fun getSessionDataFromStatus(statusCode: String): SessionStatus {
            for (status in values()) {
                if (status.statusCode == statusCode) {
                    return status
                }
            }
            return SESSION_STATUS_FETCH_FAILED
        }
    }
}
