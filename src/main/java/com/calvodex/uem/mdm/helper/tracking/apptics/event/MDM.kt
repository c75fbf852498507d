/*
 * Declares event name strings in one object with no state or methods, so callers use a symbol
 * instead of retyping the text. The values mix two styles. Title_Case is used for login, search,
 * group, user and profile events. Lower snake_case is used mostly for device actions and device
 * data fetches, and many of those come in four-step blocks. Every member is a const val, so the
 * compiler copies the literal text into each call site and nothing is computed at run time.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

/**
 * Reading any member compiles to the literal string, so these reads never need the object itself
 * initialised and call order does not matter.
 */
object MDM {
    /**
     * Values are case-sensitive text: Active_Device_Tracking and active_device_tracking are two
     * different strings to any equality check, so keep the exact casing when adding neighbours.
     */
    const val ACTIVE_DEVICE_TRACKING = "Active_Device_Tracking"
    const val MAA_ENABLED_ACCOUNT_USER = "MAA_Enabled_Account_User"
    /**
     * LOGIN_FAILED pairs with LOGIN_SUCCESS using the Failed suffix, while other pairs here use
     * Failure; the value, not the constant name, decides which suffix the text carries.
     */
    const val LOGIN_FAILED = "Login_Failed"
    const val CLOUD_LOGIN_BUTTON_CLICKED = "Cloud_Login_Button_Clicked"
    const val SIGN_IN_WITH_APPLE_BUTTON_CLICKED = "Sign_In_With_Apple_Button_Clicked"
    const val LOGIN_SUCCESS = "Login_Success"
    /**
     * The DC and MDM cloud sign-in values share the _Cloud_User_Sign_In tail and differ only in
     * their first word.
     */
    const val DC_CLOUD_USER_SIGN_IN = "Dc_Cloud_User_Sign_In"
    const val MDM_CLOUD_USER_SIGN_IN = "Mdm_Cloud_User_Sign_In"
    const val DELETE_ACCOUNT_CLICKED = "Delete_Account_Clicked"
    /**
     * The value writes SignIn as one word, unlike the Sign_In spelling just above, so anything
     * matching on text must use SignIn here.
     */
    const val MULTI_APP_ACCOUNT_SIGN_IN = "Multi_App_Account_SignIn"
    const val LOGIN_FIRST_TIME_APP_OPEN = "Login_First_Time_App_Open"
    const val LOGIN_FIRST_TIME_APP_LOGIN = "Login_First_Time_App_Login"
    /**
     * The constant splits RE_LOGIN, but the value holds Relogin as one word; renaming the constant
     * changes no text, while changing the value does.
     */
    const val RE_LOGIN_BUTTON_FROM_MSP_CLICKED = "Relogin_Button_From_Msp_Clicked"
    const val CONTACT_SUPPORT_FROM_MSP_CLICKED = "Contact_Support_From_Msp_Clicked"
    const val MSP_REDIRECTION_VIEW_OPENED = "Msp_Redirection_View_Opened"
    const val ADD_ERROR_DATA_TO_SNACK_BAR_VALUES = "Add_Error_Data_To_SnackBar_Values"
    const val RETURN_TO_SERVICE_SUCCESS = "Return_To_Service_Success"
    /**
     * The constant ends in FAILED but its value ends in Failure, so a text search for Failed will
     * not find this event.
     */
    const val RETURN_TO_SERVICE_FAILED = "Return_To_Service_Failure"
    /**
     * Both sign-out values write Signout as one word, even though the constant names split
     * SIGN_OUT.
     */
    const val SIGN_OUT_SUCCESS = "Signout_Success"
    const val SIGN_OUT_FAILURE = "Signout_Failure"
    const val SEARCH_BAR_CLICKED = "Search_Bar_Clicked"
    const val SEARCH_BAR_CANCELLED = "Search_Bar_Cancelled"
    const val SEARCH_DEVICE_LIST_FETCH_SUCCESS = "Search_Device_List_Fetch_Success"
    /**
     * The IMEI, serial number and email search fetches each pair Success with Failure, and each
     * pair differs only in that last word.
     */
    const val SEARCH_IMEI_LIST_FETCH_SUCCESS = "Search_IMEI_List_Fetch_Success"
    const val SEARCH_IMEI_LIST_FETCH_FAILURE = "Search_IMEI_List_Fetch_Failure"
    const val SEARCH_SERIAL_NO_LIST_FETCH_SUCCESS = "Search_Serial_No_List_Fetch_Success"
    const val SEARCH_SERIAL_NO_LIST_FETCH_FAILURE = "Search_Serial_No_List_Fetch_Failure"
    const val SEARCH_EMAIL_LIST_FETCH_SUCCESS = "Search_Email_List_Fetch_Success"
    const val SEARCH_EMAIL_LIST_FETCH_FAILURE = "Search_Email_List_Fetch_Failure"
    const val DETAIL_PAGE_OPENED_FROM_SEARCH = "Detail_Page_Opened_From_Search"
    /**
     * From here the group and user management events use Failed as the error suffix, and several
     * add a Confirmed variant alongside success and failure.
     */
    const val DELETE_GROUP_MEMBER_SUCCESS = "Delete_Group_Member_Success"
    const val DELETE_GROUP_MEMBER_FAILED = "Delete_Group_Member_Failed"
    const val DELETE_GROUP_SUCCESS = "Delete_Group_Success"
    const val DELETE_GROUP_FAILED = "Delete_Group_Failed"
    const val CREATE_GROUP_SUCCESS = "Create_Group_Success"
    const val CREATE_GROUP_FAILED = "Create_Group_Failed"
    const val MODIFY_GROUP_SUCCESS = "Modify_Group_Success"
    const val MODIFY_GROUP_FAILED = "Modify_Group_Failed"
    /**
     * User deletion has four stages by name, Initiated, Confirmed, Failed and Success, still in
     * Title_Case unlike the lowercase blocks further down.
     */
    const val DELETE_USER_INITIATED = "Delete_User_Initiated"
    const val DELETE_USER_CONFIRMED = "Delete_User_Confirmed"
    const val DELETE_USER_FAILED = "Delete_User_Failed"
    const val DELETE_USER_SUCCESS = "Delete_User_Success"
    const val DELETE_GROUP_CONFIRMED = "Delete_Group_Confirmed"
    const val DELETE_GROUP_MEMBER_CONFIRMED = "Delete_Group_Member_Confirmed"
    /**
     * Starts the lower snake_case block style: four values share one prefix and end in an
     * initiated step, then confirmed, failure and success.
     */
    const val DE_PROVISION_ACTION_INITITATED = "deprovision_action_inititated"
    const val DE_PROVISION_ACTION_CONFIRMED = "deprovision_action_confirmed"
    const val DE_PROVISION_ACTION_FAILURE = "deprovision_action_failure"
    const val DE_PROVISION_ACTION_SUCCESS = "deprovision_action_success"

    /**
     * The Title_Case session status values are distinct strings from the lowercase remote control
     * and remote view action blocks further down.
     */
    const val REMOTE_CONTROL_SESSION_STATUS_FAILURE = "Remote_Control_Session_Status_Failure"
    const val REMOTE_CONTROL_SESSION_STATUS_SUCCESS = "Remote_Control_Session_Status_Success"

    /**
     * A single lowercase event with no initiated or confirmed siblings, placed between the
     * Title_Case session status groups.
     */
    const val REMOTE_VIEWER_LAUNCHED_SUCCESSFULLY = "remote_viewer_launched_successfully"

    const val REMOTE_VIEW_SESSION_STATUS_FAILURE = "Remote_View_Session_Status_Failure"
    const val REMOTE_VIEW_SESSION_STATUS_SUCCESS = "Remote_View_Session_Status_Success"
    /**
     * Association values form a grid of group or device target, single or multiple profiles, and a
     * Success, Failed or Confirmed outcome, for twelve values in all; disassociation repeats the
     * same twelve.
     */
    const val ASSOCIATE_GROUP_PROFILE_SUCCESS = "Associate_Group_Profile_Success"
    const val ASSOCIATE_GROUP_PROFILE_FAILED = "Associate_Group_Profile_Failed"
    const val ASSOCIATE_GROUP_PROFILE_CONFIRMED = "Associate_Group_Profile_Confirmed"
    const val ASSOCIATE_GROUP_MULTIPLE_PROFILE_SUCCESS = "Associate_Group_Multiple_Profile_Success"
    const val ASSOCIATE_GROUP_MULTIPLE_PROFILE_FAILED = "Associate_Group_Multiple_Profile_Failed"
    /**
     * The value wraps onto the next line only for length; the string itself contains no line
     * break.
     */
    const val ASSOCIATE_GROUP_MULTIPLE_PROFILE_CONFIRMED =
        "Associate_Group_Multiple_Profile_Confirmed"
    const val ASSOCIATE_DEVICE_PROFILE_SUCCESS = "Associate_Device_Profile_Success"
    const val ASSOCIATE_DEVICE_PROFILE_FAILED = "Associate_Device_Profile_Failed"
    const val ASSOCIATE_DEVICE_PROFILE_CONFIRMED = "Associate_Device_Profile_Confirmed"
    const val ASSOCIATE_DEVICE_MULTIPLE_PROFILE_SUCCESS = "Associate_Device_Multiple_Profile_Success"
    const val ASSOCIATE_DEVICE_MULTIPLE_PROFILE_FAILED = "Associate_Device_Multiple_Profile_Failed"
    const val ASSOCIATE_DEVICE_MULTIPLE_PROFILE_CONFIRMED =
        "Associate_Device_Multiple_Profile_Confirmed"
    const val DISASSOCIATE_GROUP_PROFILE_SUCCESS = "Disassociate_Group_Profile_Success"
    const val DISASSOCIATE_GROUP_PROFILE_FAILED = "Disassociate_Group_Profile_Failed"
    const val DISASSOCIATE_GROUP_PROFILE_CONFIRMED = "Disassociate_Group_Profile_Confirmed"
    const val DISASSOCIATE_GROUP_MULTIPLE_PROFILE_SUCCESS = "Disassociate_Group_Multiple_Profile_Success"
    const val DISASSOCIATE_GROUP_MULTIPLE_PROFILE_FAILED = "Disassociate_Group_Multiple_Profile_Failed"
    const val DISASSOCIATE_GROUP_MULTIPLE_PROFILE_CONFIRMED =
        "Disassociate_Group_Multiple_Profile_Confirmed"
    const val DISASSOCIATE_DEVICE_PROFILE_SUCCESS = "Disassociate_Device_Profile_Success"
    const val DISASSOCIATE_DEVICE_PROFILE_FAILED = "Disassociate_Device_Profile_Failed"
    const val DISASSOCIATE_DEVICE_PROFILE_CONFIRMED = "Disassociate_Device_Profile_Confirmed"
    const val DISASSOCIATE_DEVICE_MULTIPLE_PROFILE_SUCCESS = "Disassociate_Device_Multiple_Profile_Success"
    const val DISASSOCIATE_DEVICE_MULTIPLE_PROFILE_FAILED = "Disassociate_Device_Multiple_Profile_Failed"
    const val DISASSOCIATE_DEVICE_MULTIPLE_PROFILE_CONFIRMED =
        "Disassociate_Device_Multiple_Profile_Confirmed"
    /**
     * Bulk deletion of users and devices follows the same Success, Failed and Confirmed trio as
     * the profile grid.
     */
    const val DELETE_MULTIPLE_USER_SUCCESS = "Delete_Multiple_User_Success"
    const val DELETE_MULTIPLE_USER_FAILED = "Delete_Multiple_User_Failed"
    const val DELETE_MULTIPLE_USER_CONFIRMED = "Delete_Multiple_User_Confirmed"
    const val DELETE_MULTIPLE_DEVICE_SUCCESS = "Delete_Multiple_Device_Success"
    const val DELETE_MULTIPLE_DEVICE_FAILED = "Delete_Multiple_Device_Failed"
    const val DELETE_MULTIPLE_DEVICE_CONFIRMED = "Delete_Multiple_Device_Confirmed"
    /**
     * Profile upgrade repeats that trio for single and multiple profiles.
     */
    const val UPGRADE_PROFILE_SUCCESS = "Upgrade_Profile_Success"
    const val UPGRADE_PROFILE_FAILED = "Upgrade_Profile_Failed"
    const val UPGRADE_PROFILE_CONFIRMED = "Upgrade_Profile_Confirmed"
    const val UPGRADE_MULTIPLE_PROFILE_SUCCESS = "Upgrade_Multiple_Profile_Success"
    const val UPGRADE_MULTIPLE_PROFILE_FAILED = "Upgrade_Multiple_Profile_Failed"
    const val UPGRADE_MULTIPLE_PROFILE_CONFIRMED = "Upgrade_Multiple_Profile_Confirmed"
    /**
     * The wipe options and recent command API results pair Success with Failure rather than
     * Failed.
     */
    const val WIPE_OPTIONS_API_SUCCESS = "Wipe_Options_Api_Success"
    const val WIPE_OPTIONS_API_FAILURE = "Wipe_Options_Api_Failure"
    const val RECENT_COMMAND_API_SUCCESS = "Recent_Command_Api_Success"
    const val RECENT_COMMAND_API_FAILURE = "Recent_Command_Api_Failure"

    /**
     * In every lowercase four-step block, the block is the text before the last
     * underscore-separated word. For example, enable_lost_mode_action_initiated gives the block
     * enable_lost_mode_action and the step initiated.
     */
    const val ENABLE_LOST_MODE_ACTION_INITIATED = "enable_lost_mode_action_initiated"
    const val ENABLE_LOST_MODE_ACTION_CONFIRMED = "enable_lost_mode_action_confirmed"
    const val ENABLE_LOST_MODE_ACTION_FAILURE = "enable_lost_mode_action_failure"
    const val ENABLE_LOST_MODE_ACTION_SUCCESS = "enable_lost_mode_action_success"

    const val STOP_LOST_MODE_ACTION_INITIATED = "stop_lost_mode_action_initiated"
    const val STOP_LOST_MODE_ACTION_CONFIRMED = "stop_lost_mode_action_confirmed"
    const val STOP_LOST_MODE_ACTION_FAILURE = "stop_lost_mode_action_failure"
    const val STOP_LOST_MODE_ACTION_SUCCESS = "stop_lost_mode_action_success"

    const val SCAN_ACTION_INITIATED = "scan_action_initiated"
    const val SCAN_ACTION_CONFIRMED = "scan_action_confirmed"
    const val SCAN_ACTION_FAILURE = "scan_action_failure"
    const val SCAN_ACTION_SUCCESS = "scan_action_success"

    /**
     * Remote control, remote view, remote alarm and remote lock all start with remote_, so that
     * prefix alone does not identify one block.
     */
    const val REMOTE_CONTROL_ACTION_INITIATED = "remote_control_action_initiated"
    const val REMOTE_CONTROL_ACTION_CONFIRMED = "remote_control_action_confirmed"
    const val REMOTE_CONTROL_ACTION_FAILURE = "remote_control_action_failure"
    const val REMOTE_CONTROL_ACTION_SUCCESS = "remote_control_action_success"

    const val REMOTE_VIEW_ACTION_INITIATED = "remote_view_action_initiated"
    const val REMOTE_VIEW_ACTION_CONFIRMED = "remote_view_action_confirmed"
    const val REMOTE_VIEW_ACTION_FAILURE = "remote_view_action_failure"
    const val REMOTE_VIEW_ACTION_SUCCESS = "remote_view_action_success"
    const val REMOTE_ALARM_ACTION_INITIATED = "remote_alarm_action_initiated"
    const val REMOTE_ALARM_ACTION_CONFIRMED = "remote_alarm_action_confirmed"
    const val REMOTE_ALARM_ACTION_FAILURE = "remote_alarm_action_failure"
    const val REMOTE_ALARM_ACTION_SUCCESS = "remote_alarm_action_success"

    const val RESTART_DEVICE_ACTION_INITIATED = "restart_device_action_initiated"
    const val RESTART_DEVICE_ACTION_CONFIRMED = "restart_device_action_confirmed"
    const val RESTART_DEVICE_ACTION_FAILURE = "restart_device_action_failure"
    const val RESTART_DEVICE_ACTION_SUCCESS = "restart_device_action_success"

    const val SHUTDOWN_ACTION_INITIATED = "shutdown_action_initiated"
    const val SHUTDOWN_ACTION_CONFIRMED = "shutdown_action_confirmed"
    const val SHUTDOWN_ACTION_FAILURE = "shutdown_action_failure"
    const val SHUTDOWN_ACTION_SUCCESS = "shutdown_action_success"

    /**
     * The corporate and complete wipe blocks differ only in their first word; both continue with
     * _wipe_action_ and then the step.
     */
    const val CORPORATE_WIPE_ACTION_INITIATED = "corporate_wipe_action_initiated"
    const val CORPORATE_WIPE_ACTION_CONFIRMED = "corporate_wipe_action_confirmed"
    const val CORPORATE_WIPE_ACTION_FAILURE = "corporate_wipe_action_failure"
    const val CORPORATE_WIPE_ACTION_SUCCESS = "corporate_wipe_action_success"

    const val COMPLETE_WIPE_ACTION_INITIATED = "complete_wipe_action_initiated"
    const val COMPLETE_WIPE_ACTION_CONFIRMED = "complete_wipe_action_confirmed"
    const val COMPLETE_WIPE_ACTION_FAILURE = "complete_wipe_action_failure"
    const val COMPLETE_WIPE_ACTION_SUCCESS = "complete_wipe_action_success"

    /**
     * The reset and clear passcode blocks follow the same pattern with _passcode_action_ before
     * the step.
     */
    const val RESET_PASSCODE_ACTION_INITIATED = "reset_passcode_action_initiated"
    const val RESET_PASSCODE_ACTION_CONFIRMED = "reset_passcode_action_confirmed"
    const val RESET_PASSCODE_ACTION_FAILURE = "reset_passcode_action_failure"
    const val RESET_PASSCODE_ACTION_SUCCESS = "reset_passcode_action_success"

    const val CLEAR_PASSCODE_ACTION_INITIATED = "clear_passcode_action_initiated"
    const val CLEAR_PASSCODE_ACTION_CONFIRMED = "clear_passcode_action_confirmed"
    const val CLEAR_PASSCODE_ACTION_FAILURE = "clear_passcode_action_failure"
    const val CLEAR_PASSCODE_ACTION_SUCCESS = "clear_passcode_action_success"

    const val REMOTE_LOCK_ACTION_INITIATED = "remote_lock_action_initiated"
    const val REMOTE_LOCK_ACTION_CONFIRMED = "remote_lock_action_confirmed"
    const val REMOTE_LOCK_ACTION_FAILURE = "remote_lock_action_failure"
    const val REMOTE_LOCK_ACTION_SUCCESS = "remote_lock_action_success"

    /**
     * The kiosk blocks put action_ first, so their prefixes are action_pause_kiosk and
     * action_resume_kiosk, rather than ending in _action as the other blocks do.
     */
    const val ACTION_PAUSE_KIOSK_INITIATED = "action_pause_kiosk_initiated"
    const val ACTION_PAUSE_KIOSK_CONFIRMED = "action_pause_kiosk_confirmed"
    const val ACTION_PAUSE_KIOSK_FAILURE = "action_pause_kiosk_failure"
    const val ACTION_PAUSE_KIOSK_SUCCESS = "action_pause_kiosk_success"

    /**
     * These are declared in confirmed, failure, initiated, success order; the order of const
     * declarations has no effect on their values or use.
     */
    const val ACTION_RESUME_KIOSK_CONFIRMED = "action_resume_kiosk_confirmed"
    const val ACTION_RESUME_KIOSK_FAILURE = "action_resume_kiosk_failure"
    const val ACTION_RESUME_KIOSK_INITIATED = "action_resume_kiosk_initiated"
    const val ACTION_RESUME_KIOSK_SUCCESS = "action_resume_kiosk_success"


    /**
     * Device list fetch results are lowercase like the action blocks but have only success and
     * failure, with no initiated or confirmed step.
     */
    const val DEVICES_LIST_FETCH_SUCCESS = "devices_list_fetch_success"
    const val DEVICES_LIST_FETCH_FAILURE = "devices_list_fetch_failure"

    /**
     * This value is distinct from the command history fetch pair below: update rather than
     * fetch_success or fetch_failure.
     */
    const val DEVICE_COMMAND_HISTORY_UPDATE ="device_command_history_update"

    /**
     * Detail and action fetches here pair success with failure, while the location loads just
     * below use failed.
     */
    const val MDM_SIDE_MENU_ACTION = "mdm_side_menu_action"
    const val MDM_DETAIL_PAGE_VIEW_SUCCESS = "mdm_detail_page_view_success"
    const val DEVICE_ACTION_IN_PROGRESS = "device_action_in_progress"
    const val DEVICE_DETAIL_FETCH_SUCCESS = "device_detail_fetch_success"
    const val DEVICE_DETAIL_FETCH_FAILURE = "device_detail_fetch_failure"
    const val DEVICE_ACTION_FETCH_SUCCESS = "device_action_fetch_success"
    const val DEVICE_ACTION_FETCH_FAILURE = "device_action_fetch_failure"
    const val DEVICE_COMMAND_HISTORY_FETCH_SUCCESS = "device_command_history_fetch_success"
    const val DEVICE_COMMAND_HISTORY_FETCH_FAILURE = "device_command_history_fetch_failure"
    const val LOCATION_THUMBNAIL_LOAD_SUCCESS = "location_thumbnail_load_success"
    const val LOCATION_THUMBNAIL_LOAD_FAILED = "location_thumbnail_load_failed"
    const val LOCATION_HISTORY_LOAD_SUCCESS = "location_history_load_success"
    const val LOCATION_HISTORY_LOAD_FAILED = "location_history_load_failed"
    /**
     * These two values return to Title_Case, and GMaps keeps its capital M in the value.
     */
    const val OPEN_IN_GMAPS_CLICKED = "Open_In_GMaps_Clicked"
    const val GOOGLE_MAP_VIEW_LOADED = "Google_Map_View_Loaded"

    /**
     * Locate device is the last four-step lowercase block and follows the same prefix-plus-step
     * rule.
     */
    const val LOCATE_DEVICE_ACTION_INITIATED = "locate_device_action_initiated"
    const val LOCATE_DEVICE_ACTION_CONFIRMED = "locate_device_action_confirmed"
    const val LOCATE_DEVICE_ACTION_FAILURE = "locate_device_action_failure"
    const val LOCATE_DEVICE_ACTION_SUCCESS = "locate_device_action_success"

    /**
     * In the map screen events, the address fetch pairs success with failed, and
     * OSM_Map_View_Loaded keeps uppercase OSM in its value.
     */
    const val LOCATE_DEVICE_MAP_VIEW_LOADED = "locate_device_map_view_loaded"
    const val LOCATE_DEVICE_REFRESH_BTN_CLICKED = "locate_device_refresh_btn_clicked"
    const val LOCATION_HISTORY_BTN_CLICKED = "location_history_btn_clicked"
    const val LOCATE_DEVICE_ADDRESS_DATA_FETCH_SUCCESS = "locate_device_address_data_fetch_success"
    const val LOCATE_DEVICE_ADDRESS_DATA_FETCH_FAILED = "locate_device_address_data_fetch_failed"
    const val OSM_MAP_VIEW_LOADED = "OSM_Map_View_Loaded"
    /**
     * The value starts with a lowercase i and writes Tabbar and loaded differently from the
     * constant name.
     */
    const val IOS_HOME_TAB_BAR_LOADED = "iOS_Home_Tabbar_loaded"
    /**
     * The redirect events name the target maps app in lowercase text.
     */
    const val REDIRECTED_TO_GOOGLE_MAPS = "redirected_to_google_maps"
    const val REDIRECTED_TO_APPLE_MAPS = "redirected_to_apple_maps"
    /**
     * This value says Tapped where most neighbours use Clicked.
     */
    const val LOCATION_SEND_NOTIFICATION_BUTTON_TAPPED = "Location_Send_Notification_Button_Tapped"


    /**
     * Failure is declared before success here, and the pair uses failed with the shared
     * device_group_fetch_ prefix.
     */
    const val DEVICE_GROUP_FETCH_FAILED = "device_group_fetch_failed"
    const val DEVICE_GROUP_FETCH_SUCCESS = "device_group_fetch_success"

}
