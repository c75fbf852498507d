/*
 * Turns the numeric status code of a recent device action into an enum, and maps each status to
 * the string, color and two drawable resources used to show it. IN_PROGRESS reuses the color and
 * drawables of INITIATED, and COMMAND_TIME_OUT reuses those of FAILED, so only their labels tell
 * them apart.
 */
package com.calvodex.uem.mdm.ui.devicedetails.recentactivities

import com.calvodex.uem.mdm.R

enum class ActionStatus {
    INITIATED, FAILED, SUCCESS, IN_PROGRESS, COMMAND_TIME_OUT;

    /**
     * Returns a string resource ID. Each when has no else branch, so adding a constant makes the
     * compiler require a mapping here and in the other getters.
     */
    fun getActionName(): Int {
        return when (this) {
            INITIATED -> R.string.mdm_view_activities_initiated
            FAILED -> R.string.mdm_view_activities_failed
            SUCCESS -> R.string.mdm_view_activities_success
            IN_PROGRESS -> R.string.mdm_view_activities_in_progress
            COMMAND_TIME_OUT -> R.string.android_mdm_alert_option_command_time_out
        }
    }

    /**
     * Returns a color resource ID, not a resolved color value, so callers must resolve it through
     * a Context.
     */
    fun getActionColor(): Int {
        return when (this) {
            INITIATED -> R.color.action_initiated
            FAILED -> R.color.action_failed
            SUCCESS -> R.color.action_success
            IN_PROGRESS -> R.color.action_initiated
            COMMAND_TIME_OUT -> R.color.action_failed
        }
    }

    fun getActionBeedImage(): Int {
        return when (this) {
            INITIATED -> R.drawable.beed_circle_initiated
            FAILED -> R.drawable.beed_circle_failed
            SUCCESS -> R.drawable.beed_circle_success
            IN_PROGRESS -> R.drawable.beed_circle_initiated
            COMMAND_TIME_OUT -> R.drawable.beed_circle_failed
        }
    }

    /**
     * Returns the background indicator drawable, grouped the same way as the dot image above.
     */
    fun getActionBgIndicator(): Int {
        return when (this) {
            INITIATED -> R.drawable.recent_actions_status_indicator_initiated
            FAILED -> R.drawable.recent_actions_status_indicator_failed
            SUCCESS -> R.drawable.recent_actions_status_indicator_success
            IN_PROGRESS -> R.drawable.recent_actions_status_indicator_initiated
            COMMAND_TIME_OUT -> R.drawable.recent_actions_status_indicator_failed
        }
    }

    companion object {
        /**
         * For example, code 3 gives IN_PROGRESS and -1 gives COMMAND_TIME_OUT. Any unlisted code,
         * such as 7, falls back to FAILED, the same result as 0.
         */
        fun setActionStatus(actionStatusCode: Int): ActionStatus {
            return when (actionStatusCode) {
                1 -> INITIATED
                0 -> FAILED
                2 -> SUCCESS
                3 -> IN_PROGRESS
                -1 -> COMMAND_TIME_OUT
                else -> FAILED
            }
        }
    }
}
