/*
 * Holds fixed string labels for notification activity, grouped by stage: push service setup and
 * teardown, server registration, token fetch, API calls, permission results, received severity
 * levels, content categories, received-count ranges, click sources and power saver mode. Every
 * member is a const val, so the compiler copies each value into every place that reads it, and a
 * changed value takes effect only in code rebuilt after the change. The object holds no state and
 * needs no call order.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object Notification {
    const val FIREBASE_INITIALIZE_APP_SUCCESS = "Firebase_InitializeApp_Success"
    const val FIREBASE_INITIALIZE_APP_FAILURE = "Firebase_InitializeApp_Failure"
    const val FIREBASE_DE_INITIALIZE_SUCCESS = "Firebase_DeInitialize_Success"
    const val FIREBASE_DE_INITIALIZE_FAILURE = "Firebase_DeInitialize_Failure"
    const val NOTIFICATION_REGISTER_SERVER_SUCCESS = "Notification_Register_Server_Success"
    const val NOTIFICATION_REGISTER_SERVER_FAILURE = "Notification_Register_Server_Failure"
    const val NOTIFICATION_UNREGISTER_SERVER_SUCCESS = "Notification_UnRegister_Server_Success"
    const val NOTIFICATION_UNREGISTER_SERVER_FAILURE = "Notification_UnRegister_Server_Failure"
    /**
     * This pair ends in Failed while the neighbouring pairs end in Failure, so the text must be
     * matched exactly as written rather than inferred from the constant name.
     */
    const val TOKEN_REGISTRATION_APNS_SUCCESS = "Token_Registration_APNS_Success"
    const val TOKEN_REGISTRATION_APNS_FAILED = "Token_Registration_APNS_Failed"

    const val NOTIFICATION_TOKEN_FETCH_SUCCESS = "Notification_Token_Fetch_Success"
    const val NOTIFICATION_TOKEN_FETCH_FAILURE = "Notification_Token_Fetch_Failure"

    const val NOTIFICATION_API_INITIATED = "Notification_API_Initiated"
    const val NOTIFICATION_API_SUCCESS = "Notification_API_Success"
    const val NOTIFICATION_API_FAILURE = "Notification_API_Failure"
    const val NOTIFICATION_PERMISSION_APPROVED = "Notification_Permission_Approved"
    const val NOTIFICATION_PERMISSION_DENIED = "Notification_Permission_Denied"

    const val RECEIVED_TYPE_INFORMATION = "Received_Type_Information"
    const val RECEIVED_TYPE_WARNING = "Received_Type_Warning"
    const val RECEIVED_TYPE_ERROR = "Received_Type_Error"
    const val RECEIVED_TYPE_CRITICAL = "Received_Type_Critical"

    const val MARKETING_NOTIFICATION = "Marketing_Notification"
    const val VALID_PRODUCT_NOTIFICATION = "Valid_Product_Notification"
    const val INVALID_NOTIFICATION_DATA = "Invalid_Notification_Data"
    const val INVALID_NOTIFICATION_LOGOUT = "Invalid_Notification_Logout"

    /**
     * These five range labels share one prefix and differ only in their suffix, so any lookup
     * keyed on the full string must include the suffix exactly.
     */
    const val NOTIFICATION_RECEIVED_BELOW_25 = "Notification_Received_Below_25"
    const val NOTIFICATION_RECEIVED_ABOVE_25 = "Notification_Received_Above_25"
    const val NOTIFICATION_RECEIVED_ABOVE_50 = "Notification_Received_Above_50"
    const val NOTIFICATION_RECEIVED_ABOVE_75 = "Notification_Received_Above_75"
    const val NOTIFICATION_RECEIVED_ABOVE_100 = "Notification_Received_Above_100"

    /**
     * Its value ends in lowercase received, unlike the Title_Case text of the other labels here.
     */
    const val TOTAL_NOTIFICATIONS_RECEIVED = "Total_Notifications_received"
    const val NOTIFICATION_CLICKED_FROM_NOTIFICATION_DRAWER =
        "Notification_Clicked_From_Notification_Drawer"
    const val NOTIFICATION_CLICKED_FROM_NAVIGATION_TAB =
        "Notification_Clicked_From_Navigation_Tab"
    const val POWER_SAVER_MODE = "Power_Saver_Mode"


}
