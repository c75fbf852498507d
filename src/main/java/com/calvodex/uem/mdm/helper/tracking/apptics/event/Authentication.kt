/*
 * Holds the event-name strings for authentication: product and user metadata fetches, the IAM
 * token fetch, app lock state and AddAuth success events for device actions. All are compile-time
 * constants in one object. Because const val values are inlined at each use site, a changed value
 * reaches a caller only when that caller is recompiled.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object Authentication {
    /**
     * Most fetch steps get a success and failure pair, repeated below with Emsapi, MDM and
     * unprefixed names for both product meta and user meta.
     */
    const val EMS_API_PRODUCT_META_SUCCESS = "Emsapi_Product_Meta_Success"
    const val EMS_API_PRODUCT_META_FAILURE = "Emsapi_Product_Meta_Failure"

    const val EMS_API_USER_META_SUCCESS = "Emsapi_User_Meta_Success"
    const val EMS_API_USER_META_FAILURE = "Emsapi_User_Meta_Failure"

    const val EMS_PROD_META_TO_MDM_PROD_META_REDIRECTION = "Emsapi_Prod_Meta_To_MDM_Prod_Meta_Redirection"
    const val EMS_USER_META_TO_MDM_USER_META_REDIRECTION = "Emsapi_User_Meta_To_MDM_User_Meta_Redirection"
    /**
     * Only the IAM token has a success name; this object declares no failure counterpart for it.
     */
    const val IAM_TOKEN_FETCH_SUCCESS = "IAM_Token_Fetch_Success"


    const val MDM_API_PRODUCT_META_SUCCESS = "MDM_Api_Product_Meta_Success"
    const val MDM_API_PRODUCT_META_FAILURE = "MDM_Api_Product_Meta_Failure"

    const val MDM_USER_META_SUCCESS = "MDM_User_Meta_Success"
    const val MDM_USER_META_FAILURE = "MDM_User_Meta_Failure"

    const val PRODUCT_META_FETCH_SUCCESS = "Product_Meta_Fetch_Success"
    const val PRODUCT_META_FETCH_FAILURE = "Product_Meta_Fetch_Failure"

    const val USER_META_SUCCESS = "User_Meta_Success"
    const val USER_META_FAILURE = "User_Meta_Failure"
    /**
     * Unlike its neighbours, USER_META_INIT carries no success or failure outcome.
     */
    const val USER_META_INIT = "User_Meta_Init"

    /**
     * App lock is tracked as two state names rather than as a success and failure pair.
     */
    const val APP_LOCK_ENABLED = "AppLock_Enabled"
    const val APP_LOCK_DISABLED = "AppLock_Disabled"

    /**
     * Each device action below has only a success name. For most of them the value mirrors the
     * constant name in mixed case, so MDM_DEVICE_PAUSE_KIOSK_ADD_AUTH_SUCCESS holds
     * MDM_Device_Pause_Kiosk_AddAuth_Success.
     */
    const val MDM_DEVICE_PAUSE_KIOSK_ADD_AUTH_SUCCESS = "MDM_Device_Pause_Kiosk_AddAuth_Success"
    const val MDM_DEVICE_RESUME_KIOSK_ADD_AUTH_SUCCESS = "MDM_Device_Resume_Kiosk_AddAuth_Success"
    const val MDM_DEVICE_COMPLETE_WIPE_ADD_AUTH_SUCCESS = "MDM_Device_Complete_Wipe_AddAuth_Success"
    const val MDM_DEVICE_COMPLETE_WIPE_IOS_ADD_AUTH_SUCCESS = "MDM_Device_Complete_Wipe_IOS_AUSER_META_FAILUREddAuth_Success"
    const val MDM_DEVICE_CORPORATE_WIPE_ADD_AUTH_SUCCESS = "MDM_Device_Corporate_Wipe_AddAuth_Success"
    const val MDM_DEVICE_CLEAR_PASSCODE_ADD_AUTH_SUCCESS = "MDM_Device_Clear_Passcode_AddAuth_Success"
    const val MDM_DEVICE_RESET_PASSCODE_ADD_AUTH_SUCCESS = "MDM_Device_Reset_Passcode_AddAuth_Success"
    const val MDM_DEVICE_DISABLE_LOST_MODE_ADD_AUTH_SUCCESS = "MDM_Device_Disable_Lost_Mode_AddAuth_Success"
    const val MDM_DEVICE_ENABLE_LOST_MODE_ADD_AUTH_SUCCESS = "MDM_Device_Enable_Lost_Mode_AddAuth_Success"
    const val MDM_DEVICE_REMOTE_CONTROL_ADD_AUTH_SUCCESS = "MDM_Device_Remote_Control_AddAuth_Success"
    const val MDM_DEVICE_REMOTE_VIEW_ADD_AUTH_SUCCESS = "MDM_Device_Remote_View_AddAuth_Success"
}
