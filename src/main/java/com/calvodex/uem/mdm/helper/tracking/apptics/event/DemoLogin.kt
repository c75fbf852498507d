/*
 * Collects event-name strings for the demo flow: entering and leaving the demo, registering from
 * the start screen or from settings, fetching the demo remote config key, sharing the URL and
 * account-creation prompts. Every member is a const val, so its value is inlined into callers at
 * compile time.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object DemoLogin {
    const val TRY_DEMO_CLICKED = "Try_Demo_Clicked"
    const val REGISTER_FOR_DEMO_CLICKED = "Register_For_Demo_Clicked"
    const val DEMO_REGISTRATION_SUCCESS = "Demo_Registration_Success"
    const val DEMO_REGISTRATION_FAILURE = "Demo_Registration_Failure"
    const val SUBMIT_DEMO_REQUEST_CLICKED = "Submit_Demo_Request_Clicked"
    const val EXIT_DEMO_CLICKED = "Exit_Demo_Clicked"
    /**
     * The Settings_View names record the same registration outcomes as the entries above, but from
     * settings, so events from the two sources keep distinct names.
     */
    const val SETTINGS_VIEW_REGISTER_DEMO_CLICKED = "Settings_View_Register_Demo_Clicked"
    const val SETTINGS_VIEW_DEMO_REGISTRATION_SUCCESS = "Settings_View_Demo_Registration_Success"
    const val SETTINGS_VIEW_DEMO_REGISTRATION_FAILURE = "Settings_View_Demo_Registration_Failure"
    const val SETTINGS_VIEW_REGISTER_DEMO_CLOSE_BUTTON_CLICKED = "Settings_View_Register_Demo_Close_Button_Clicked"

    const val DEMO_DISABLE_USAGE_TRACKING_STATUS = "Demo_disable_usage_tracking_status"
    const val DEMO_ENABLE_USAGE_TRACKING_STATUS = "Demo_enable_usage_tracking_status"

    /**
     * The remote config key fetch reports Success or Error rather than Failure, so a match on the
     * Failure suffix will not find it.
     */
    const val AP_REMOTE_CONFIG_DEMO_KEY_FETCH_SUCCESS = "AP_Remote_Config_Demo_Key_Fetch_Success"
    const val AP_REMOTE_CONFIG_DEMO_KEY_FETCH_ERROR = "AP_Remote_Config_Demo_Key_Fetch_Error"
    const val DEMO_LOGIN_SUCCESS = "Demo_Login_Success"
    const val COPY_URL_BUTTON_CLICKED = "Copy_Url_Button_Clicked"
    const val SHARE_URL_BUTTON_CLICKED = "Share_Url_Button_Clicked"
    const val CREATE_ACCOUNT_POPUP_OPENED = "Create_Account_Popup_Opened"
    const val CREATE_ACCOUNT_CLICKED = "Create_Account_Clicked"
    const val SIGNUP_EDUCATION_EXPLORED = "Signup_Education_Explored"
}
