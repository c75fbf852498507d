package com.calvodex.uem.mdm.ui.notifications.network

import android.content.Context
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.framework.network.networkutils.HeaderConstants
import com.calvodex.uem.framework.notifications.network.NotificationNetworkHandler
import com.calvodex.uem.framework.notifications.sharedpreference.NotificationSharedPrefHelper
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.maa.MAAUtil
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.networkutil.MDMNetworkHandler
import com.calvodex.uem.mdm.helper.networkutil.TokenFetchCallback
import com.calvodex.uem.mdm.ui.notifications.NotificationUtility
import org.json.JSONObject

/**
 * Utility class for notification related API calls.
 */
object NotificationAPIUtils {

    const val registerTag = "registerFCMToken"
    const val unregisterTag = "unregisterFCMToken"

    /**
     * Registers the device with the server.
     * @param context The application context.
     * If the device is not already registered, it fetches the auth token and calls the [registerDeviceWithServer] if token fetch is success, else logs error.
     */
    fun registerWithServer(context: Context) {
        // Returning before the token fetch avoids requesting an auth token when registration
        // already happened.
        if (NotificationSharedPrefHelper.getDeviceRegistered()) return
        // Headers are collected before the asynchronous token fetch; the callback adds
        // authorization to this same map.
        val headerMap = HashMap<String, String>()
        // Add Mdm_instance in header map only for MAA enabled case
        if (MAAUtil.isMAAEnabled()) headerMap.put(
            "Mdm_instance", MAAUtil.getCurrentInstanceId()
        )
        MDMNetworkHandler.getInstance(context)
            .getAuthToken(context, object : TokenFetchCallback {
                override fun onTokenFetchSuccess(authToken: String) {
                    // The header value is the token prefixed with "Zoho-oauthtoken ", for example
                    // "Zoho-oauthtoken abc".
                    headerMap[HeaderConstants.primitiveHeaders.authorization] =
                        "Zoho-oauthtoken ${authToken}"
                    // The server URL is read when the token arrives, not when registration was
                    // requested.
                    registerDeviceWithServer(context, AppStateHandler.serverURL, headerMap)
                }

                override fun onTokenFetchFailed(errorDescription: String) {
                    MDMLogger.error(registerTag, "fetch auth token failure")
                }
            })
    }

    /**
     * Unregisters the device from the server.
     * @param context The application context.
     * It fetches the auth token and calls the [unregisterDeviceFromServer] if success or logs an error message.
     */
    fun unregisterFromServer(context: Context, completeListener: (Boolean) -> Unit) {
        val headerMap = HashMap<String, String>()
        // Add Mdm_instance in header map only for MAA enabled case
        if (MAAUtil.isMAAEnabled()) headerMap.put(
            "Mdm_instance", MAAUtil.getCurrentInstanceId()
        )
        MDMNetworkHandler.getInstance(context)
            .getAuthToken(context, object : TokenFetchCallback {
                override fun onTokenFetchSuccess(authToken: String) {
                    headerMap[HeaderConstants.primitiveHeaders.authorization] =
                        "Zoho-oauthtoken ${authToken}"
                    // Unlike registration, no registered-flag check is made, so unregistering is
                    // always attempted.
                    unregisterDeviceFromServer(
                        context, AppStateHandler.serverURL, headerMap, completeListener
                    )
                }

                override fun onTokenFetchFailed(errorDescription: String) {
                    MDMLogger.error(registerTag, "fetch auth token failure")
                    // completeListener is invoked exactly once on every path: false here, or
                    // true/false from the server reply.
                    completeListener(false)
                }
            })
    }

    /**
     * Registers the device with the server.
     * @param context The application context.
     * @param headerMap The map of headers to be sent with the request.
     * This function registers the device using the provided headers and handles the response from the server.
     */
    private fun registerDeviceWithServer(
        context: Context, serverUrl: String, headerMap: HashMap<String, String>
    ) {
        // Checked again because the token fetch is asynchronous: another registration may have
        // finished between the check in registerWithServer and this callback.
        if (NotificationSharedPrefHelper.getDeviceRegistered()) return
        NotificationNetworkHandler.registerWithServer(
            context, serverUrl, headerMap, object : ApiResponse {
                override fun onSuccess(apiResponse: SuccessResponse) {
                    trackTokenFetchHandler(apiResponse.additionalStatusCode)
                    // JSONObject throws JSONException when actualMessage is not valid JSON, so the
                    // registered flag and success events are then never recorded.
                    val response = JSONObject(apiResponse.actualMessage)
                    // A missing status becomes "", which never matches "success", so the stored
                    // insid is left unchanged.
                    val status = response.optString("status", "")
                    if (status.equals("success", ignoreCase = true)) {
                        // A success reply without insid stores an empty string.
                        val insid = response.optString("insid", "")
                        NotificationSharedPrefHelper.setInsId(insid)
                    }
                    // The device is marked registered on every server success, whatever the status
                    // field says; only insid depends on status being "success".
                    NotificationSharedPrefHelper.setDeviceTokenRegistered(true)
                    TrackingService.addEvent(
                        "Notification", "Notification_Register_Server_Success"
                    )
                    MDMLogger.info(
                        registerTag, "Device token registered with server successfully"
                    )
                }

                override fun onFailure(errorHandler: ErrorHandler) {
                    // The registered flag stays false on failure, so a later registerWithServer
                    // call goes ahead; this also flags that registration should be tried again.
                    NotificationUtility.tryRegisterCall = true
                    val map = HashMap<String, String>()
                    // The event map holds a single entry keyed by the numeric error code, with the
                    // error text as its value.
                    map[errorHandler.errorCode.toString()] = errorHandler.actualError
                    trackTokenFetchHandler(
                        errorHandler.additionalStatusCode, errorHandler.additionalErrorMessage
                    )
                    TrackingService.addEventWithMap(
                        "Notification", "Notification_Register_Server_Failure", map
                    )
                    MDMLogger.error(registerTag, errorHandler.toString())
                }
            })
    }

    /**
     * Unregisters the device from the server.
     * @param context The application context.
     * @param headerMap The map of headers to be sent with the request.
     * This function unregisters the device using the provided headers and handles the response from the server.
     */
    private fun unregisterDeviceFromServer(
        context: Context,
        serverUrl: String,
        headerMap: HashMap<String, String>,
        completeListener: (Boolean) -> Unit
    ) {
        NotificationNetworkHandler.unRegisterWithServer(
            context, serverUrl, headerMap, object : ApiResponse {
                override fun onSuccess(apiResponse: SuccessResponse) {
                    trackTokenFetchHandler(apiResponse.additionalStatusCode)
                    TrackingService.addEvent(
                        "Notification", "Notification_UnRegister_Server_Success"
                    )
                    MDMLogger.info(
                        unregisterTag, "Device token unregistered from server successfully"
                    )
                    completeListener.invoke(true)
                }

                override fun onFailure(errorHandler: ErrorHandler) {
                    val map = HashMap<String, String>()
                    map[errorHandler.errorCode.toString()] = errorHandler.actualError
                    // No error message is passed, so a 99999 status records an empty Exception
                    // value.
                    trackTokenFetchHandler(errorHandler.additionalStatusCode)
                    TrackingService.addEventWithMap(
                        "Notification", "Notification_UnRegister_Server_Failure", map
                    )
                    MDMLogger.error(unregisterTag, errorHandler.toString())
                    completeListener.invoke(false)
                }
            })
    }

    /**
     * Handles the token fetch status from the server.
     *
     * @param statusCode The status code received from the server.
     * @param errorMessage The error message if the status code is 99999.
     *
     * This function logs appropriate events based on the status code received from the server.
     * - Status code 66666: Token fetch success.
     * - Status code 99999: Token fetch failure.
     */
    private fun trackTokenFetchHandler(statusCode: Int, errorMessage: String = "") {
        // Any status code other than 66666 or 99999 records no event.
        when (statusCode) {
            NotificationNetworkHandler.TOKEN_FETCH_SUCCESS -> TrackingService.addEvent(
                "Notification", "Notification_Token_Fetch_Success"
            )

            NotificationNetworkHandler.TOKEN_FETCH_FAILURE -> {
                val exceptionMap = HashMap<String, String>()
                // The map always has exactly one key, "Exception", even when the message is empty.
                exceptionMap["Exception"] = errorMessage
                TrackingService.addEventWithMap(
                    "Notification", "Notification_Token_Fetch_Failure", exceptionMap
                )
            }
        }
    }
}
