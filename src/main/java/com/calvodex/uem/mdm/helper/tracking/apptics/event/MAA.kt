/*
 * Event names for fetching and updating MAA instances and the default instance, opening instances
 * from settings and finding an MAA login. All are const val strings inlined into callers at
 * compile time.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object MAA {
    const val MAA_DEFAULT_INSTANCE_FETCH_SUCCESS = "MAA_Default_Instance_Fetch_Success"
    const val MAA_INSTANCES_FETCH_SUCCESS = "MAA_Instances_Fetch_Success"
    /**
     * Whether a default instance is available is its own pair, separate from whether the fetch
     * itself succeeded or failed.
     */
    const val MAA_DEFAULT_INSTANCE_NOT_AVAILABLE = "MAA_Default_Instance_Not_Available"
    const val MAA_DEFAULT_INSTANCE_AVAILABLE = "MAA_Default_Instance_Available"
    const val MAA_DEFAULT_INSTANCE_FETCH_FAILED = "MAA_Default_Instance_Fetch_Failed"
    const val MAA_INSTANCES_FETCH_FAILED = "MAA_Instances_Fetch_Failed"
    const val MAA_INSTANCES_UPDATE_SUCCESS = "MAA_Instances_Update_Success"
    const val MAA_INSTANCES_USER_DETAILS_UPDATE_SUCCESS =
        "MAA_Instances_User_Details_Update_Success"
    const val MAA_INSTANCES_USER_DETAILS_UPDATE_FAILED =
        "MAA_Instances_User_Details_Update_Failed"
    /**
     * These two values are fully upper case, unlike the mixed case elsewhere, and callers receive
     * them exactly as written.
     */
    const val MAA_UPDATE_DEFAULT_INSTANCE_SUCCESS = "MAA_UPDATE_DEFAULT_INSTANCE_SUCCESS"
    const val MAA_UPDATE_DEFAULT_INSTANCE_FAILURE = "MAA_UPDATE_DEFAULT_INSTANCE_FAILURE"
    const val MAA_INSTANCES_CLICKED_FROM_SETTINGS = "MAA_Instances_Clicked_From_Settings"
    const val MAA_LOGIN_FOUND = "MAA_Login_Found"
}
