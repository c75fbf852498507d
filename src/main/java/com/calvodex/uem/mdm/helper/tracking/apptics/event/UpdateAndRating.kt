/*
 * Holds fixed string labels for in-app rating prompts shown after kiosk, passcode, remote lock and
 * restart actions, plus in-app update display and rate button clicks.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object UpdateAndRating {
    const val IN_APP_RATING_PAUSE_KIOSK_SHOWN = "In_App_Rating_Pause_Kiosk_Shown"
    const val IN_APP_RATING_RESUME_KIOSK_SHOWN = "In_App_Rating_Resume_Kiosk_Shown"
    const val IN_APP_RATING_CLEAR_PASSCODE_SHOWN = "In_App_Rating_Clear_Passcode_Shown"
    const val IN_APP_RATING_RESET_PASSCODE_SHOWN = "In_App_Rating_Reset_Passcode_Shown"
    const val IN_APP_RATING_REMOTE_LOCK_SHOWN = "In_App_Rating_Remote_lock_Shown"
    const val IN_APP_RATING_RESTART_SHOWN = "In_App_Rating_Restart_Shown"
    /**
     * The value begins with Inapp, not In_App like the rating labels.
     */
    const val IN_APP_UPDATE_SHOWN = "Inapp_Update_Shown"
    const val RATE_APP_BUTTON_CLICKED = "Rate_App_Button_Clicked"
}
