/*
 * Lists each snackbar the app can show, tying a numeric id to a string resource, a colour type, a
 * duration, an optional fixed text and an optional server error code. Callers turn an id or a
 * server error code into an entry through the two companion lookups, and both fall back to
 * UNKNOWN_ERROR. SnackBarBuilder then renders the entry, preferring fixed text in errorMsg over
 * the resource.
 */
package com.calvodex.uem.mdm.helper.snackbar

import com.calvodex.uem.mdm.R
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes

/**
 * id defaults to 0, but every entry passes one. message, type, errorMsg and mdmErrorCode are var,
 * and each enum entry is a single shared object, so assigning one of them changes that entry for
 * every later user in the process.
 */
enum class SnackBarData(
    val id:Int = 0,
    var message:Int,
    var type: SnackBarType,
    val snackBarTimePeriod: SnackBarTimePeriod,
    var errorMsg:String="",
    var mdmErrorCode:String= ""
) {

    //SUCCESS MESSAGES
    SUCCESS_RESPONSE(200, R.string.android_mdm_actions_action_success_common,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    /**
     * These ids are MDMEnumTypes.MDMAction menuId values, so getSnackBarWithId can map an action's
     * menu id straight to its success entry. If another entry has the same id, the one declared
     * first wins.
     */
    SCAN_SUCCESS(MDMEnumTypes.MDMAction.SCAN.menuId, R.string.android_mdm_actions_scan_action_success,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    LOCK_SUCCESS(MDMEnumTypes.MDMAction.REMOTE_LOCK.menuId, R.string.android_mdm_actions_lock_action_success,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    ALARM_SUCCESS(MDMEnumTypes.MDMAction.REMOTE_ALARM.menuId, R.string.android_mdm_actions_alarm_action_success,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    CLEAR_PASSCODE_SUCCESS(MDMEnumTypes.MDMAction.CLEAR_PASSCODE.menuId, R.string.android_mdm_actions_clear_passcode_action_success,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    RESET_PASSCODE_SUCCESS(MDMEnumTypes.MDMAction.RESET_PASSCODE.menuId, R.string.android_mdm_actions_reset_passcode_action_success,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    RESTART_SUCCESS(MDMEnumTypes.MDMAction.RESTART.menuId, R.string.android_mdm_actions_restart_action_success,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    CORPORATE_WIPE_SUCCESS(MDMEnumTypes.MDMAction.CORPORATE_WIPE.menuId, R.string.android_mdm_actions_corporate_wipe_action_success,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    COMPLETE_WIPE_SUCCESS(MDMEnumTypes.MDMAction.COMPLETE_WIPE.menuId, R.string.android_mdm_actions_complete_wipe_action_success,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    ENABLE_LOST_MODE_SUCCESS(MDMEnumTypes.MDMAction.ENABLE_LOST_MODE.menuId, R.string.android_mdm_actions_enable_lost_mode_action_success,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    DISABLE_LOST_MODE_SUCCESS(MDMEnumTypes.MDMAction.DISABLE_LOST_MODE.menuId, R.string.android_mdm_actions_disable_lost_mode_action_success,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    SHUTDOWN_SUCCESS(MDMEnumTypes.MDMAction.SHUTDOWN.menuId, R.string.android_mdm_actions_shutdown_action_success,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    /**
     * This entry uses a literal id instead of an action menuId. SHOW_LAST_KNOWN_LOCATION,
     * FETCH_LOCATION_FAILED and NO_LOCATION_FOUND also use literal ids.
     */
    FETCH_LOCATION_SUCCESS(20011,R.string.android_mdm_actions_fetch_location_action_success,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    REMOTE_CONTROL_SUCCESS(MDMEnumTypes.MDMAction.REMOTE_CONTROL.menuId, R.string.android_mdm_actions_remote_control_action_success,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    REMOTE_VIEW_SUCCESS(MDMEnumTypes.MDMAction.REMOTE_VIEW.menuId, R.string.android_mdm_actions_remote_view_action_success,SnackBarType.SUCCESS,SnackBarTimePeriod.SHORT),
    /**
     * LOCATE_DEVICE shares its message resource with SHOW_LAST_KNOWN_LOCATION. It shows that text
     * in SUCCESS colours, while the other entry uses WARNING colours.
     */
    LOCATE_DEVICE(MDMEnumTypes.MDMAction.LOCATE_DEVICE.menuId, R.string.android_mdm_actions_open_last_location,SnackBarType.SUCCESS,snackBarTimePeriod = SnackBarTimePeriod.SHORT),
    FEEDBACK_SUCCESS(328, R.string.mdm_settings_contact_us_thank_you_for_feedback,SnackBarType.SUCCESS,snackBarTimePeriod = SnackBarTimePeriod.SHORT),
    COPY_SUCCESS(337, R.string.mdm_setup_server_copy_url_status,SnackBarType.SUCCESS,snackBarTimePeriod = SnackBarTimePeriod.SHORT),

    //WARNINGS
    NO_INTERNET_CONNECTION(327, R.string.mdm_error_not_connected_to_internet,SnackBarType.WARNING,snackBarTimePeriod = SnackBarTimePeriod.SHORT),
    MDM_MSP_LOGIN_FOUND_IN_MDM_APP(330, R.string.msp_login_in_mdm_found,SnackBarType.WARNING,snackBarTimePeriod = SnackBarTimePeriod.SHORT),
    MDM_LOGIN_FOUND_IN_MDM_MSP_APP(333, R.string.mdm_enterprises_redirection_description,SnackBarType.WARNING,snackBarTimePeriod = SnackBarTimePeriod.SHORT),
    EC_CLOUD_LOGIN_FOUND(331, R.string.mdm_dc_redirection_description,SnackBarType.WARNING,snackBarTimePeriod = SnackBarTimePeriod.SHORT),
    MULTIPLE_APP_LOGIN_FOUND(335, R.string.android_mdm_login_maa_login_in_mdm_found,SnackBarType.WARNING,snackBarTimePeriod = SnackBarTimePeriod.SHORT),
    USER_LICENSE_EXPIRED(332, R.string.android_mdm_login_user_license_expired,SnackBarType.WARNING,snackBarTimePeriod = SnackBarTimePeriod.SHORT),
    SHOW_LAST_KNOWN_LOCATION(30011,R.string.android_mdm_actions_open_last_location,SnackBarType.WARNING,snackBarTimePeriod = SnackBarTimePeriod.SHORT),

    //ERRORS
    UNKNOWN_ERROR(
        400,
        R.string.mdm_error_unknown_error,
        SnackBarType.ERROR,
        SnackBarTimePeriod.LONG,
        "Unknown Error, Please try later."
    ),PERMISSION_DENIED(
        329,
        R.string.android_mdm_actions_permission_denied,
        SnackBarType.ERROR,
        SnackBarTimePeriod.SHORT,
        "User does not have the required permission to perform this action."
    ),FETCH_LOCATION_FAILED(
        40011,
        R.string.android_mdm_actions_fetch_location_action_failed,
        SnackBarType.ERROR,
        SnackBarTimePeriod.SHORT,
        "Location fetch failed.."
    ),NO_LOCATION_FOUND(
        40012,
        R.string.android_mdm_locate_device_no_location_found,
        SnackBarType.ERROR,
        SnackBarTimePeriod.SHORT,
        "No Location found.."
    ),API_LIMIT_EXCEEDED(
        400,
        R.string.android_mdm_login_api_limit_exceeded,
        SnackBarType.ERROR,
        SnackBarTimePeriod.LONG,
        mdmErrorCode = "COM0002"
    ),INTERNAL_SERVER_ERROR(
        400,
        R.string.mdm_error_server_error,
        SnackBarType.ERROR,
        SnackBarTimePeriod.LONG,
        mdmErrorCode = "COM0004"
    ),RESOURCE_ALREADY_EXISTS(
        400,
        R.string.mdm_error_resource_already_exists,
        SnackBarType.ERROR,
        SnackBarTimePeriod.LONG,
        mdmErrorCode = "COM0010"
    ),LOCATION_FETCH_ERROR(
        400,
        R.string.mdm_error_locations_fetch_error,
        SnackBarType.ERROR,
        SnackBarTimePeriod.LONG,
        mdmErrorCode = "LOC0001"
    ),COMMAND_NOT_APPLICABLE(
        400,
        R.string.mdm_error_command_not_applicable,
        SnackBarType.ERROR,
        SnackBarTimePeriod.LONG,
        mdmErrorCode = "CMD0001"
    ),LICENSE_LIMIT_REACHED(
        400,
        R.string.mdm_error_device_license_limit_reached,
        SnackBarType.ERROR,
        SnackBarTimePeriod.LONG,
        mdmErrorCode = "COM00020"
    ),INVALID_ACCOUNT_FOUND(
        336,
        R.string.android_mdm_login_invalid_account_found,
        SnackBarType.ERROR,
        SnackBarTimePeriod.LONG,
        mdmErrorCode = "IAM0002"
    ),GEOTRACKING_DISABLED(
        400,
        R.string.mdm_error_locations_service_disabled_error,
        SnackBarType.ERROR,
        SnackBarTimePeriod.LONG,
        errorMsg = "Geo tracking is disabled.",
        mdmErrorCode = "LOC0006"
    ), DEMO_LOGIN_FAILED(338,R.string.mdm_error_demo_login_failed,SnackBarType.ERROR,snackBarTimePeriod = SnackBarTimePeriod.LONG,mdmErrorCode = ""),
    NFC_TAG_WRITING_SUCCESS(12,R.string.mdm_enrollment_tag_written_success,SnackBarType.SUCCESS,snackBarTimePeriod = SnackBarTimePeriod.SHORT),
    /**
     * Because this entry has an error code, it can also be reached through
     * getSnackBarFromMDMErrorCode("ET008"), not only through id 13.
     */
    USER_DELETE_ENROLLMENT_TEMPLATE_FOUND(13,R.string.mdm_actions_user_delete_enrollment_template_found,SnackBarType.ERROR,snackBarTimePeriod = SnackBarTimePeriod.LONG,mdmErrorCode = "ET008"),
    /**
     * The semicolon ends the entry list and must come before the companion object. Entries added
     * below the error block follow the same first-match rules in both lookups.
     */
    ;
    /**
     * Both lookups scan values() in declaration order and return the first match. values() builds
     * a new array on each call.
     */
    companion object{
        /**
         * Id 400 is shared by UNKNOWN_ERROR and seven later error entries, so
         * getSnackBarWithId(400) always returns UNKNOWN_ERROR. Those later entries are reachable
         * only by error code. Any id that matches nothing also returns UNKNOWN_ERROR.
         */
        fun getSnackBarWithId(idToFind:Int):SnackBarData{
            for (item in values()){
                if (idToFind == item.id)
                    return item
            }
            return UNKNOWN_ERROR
        }
        /**
         * Entries with an empty code are skipped, so passing "" returns UNKNOWN_ERROR, and
         * DEMO_LOGIN_FAILED can never be found here. Matching is exact and case-sensitive.
         * Example: "LOC0006" returns GEOTRACKING_DISABLED, whose fixed errorMsg then overrides its
         * resource text, while "loc0006" returns UNKNOWN_ERROR.
         */
        fun getSnackBarFromMDMErrorCode(mdmErrorCode:String):SnackBarData{
            for (item in values()){
                if (item.mdmErrorCode.isNotEmpty() && mdmErrorCode == item.mdmErrorCode)
                    return item
            }
            return UNKNOWN_ERROR
        }
    }
}
