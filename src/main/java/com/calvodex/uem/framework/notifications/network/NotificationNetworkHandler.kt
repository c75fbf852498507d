/*
 * Both calls fetch the push token first. Only on success do they send one JSON body to the
 * notifications endpoint from an IO coroutine, wrapping the caller's ApiResponse to stamp the
 * status code. Registration saves the token before sending. Unregistration sends the stored insid
 * and clears local state only when the server accepts.
 */
package com.calvodex.uem.framework.notifications.network

import android.content.Context
import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.framework.network.APIServiceWrapper
import com.calvodex.uem.framework.network.apimodels.CommonAPIModels
import com.calvodex.uem.framework.notifications.NotificationAccessor
import com.calvodex.uem.framework.notifications.NotificationDeviceTokenReceiver
import com.calvodex.uem.framework.notifications.sharedpreference.NotificationSharedPrefHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Registers this install's push token with the server and removes it again; the headers carry the
 * auth data. The outcome of the token fetch goes with the answer in additionalStatusCode
 * (TOKEN_FETCH_SUCCESS, or TOKEN_FETCH_FAILURE with the exception in additionalErrorMessage).
 * The answer arrives on a background thread.
 */
object NotificationNetworkHandler {
    /**
     * These are markers, not HTTP codes: callers compare them to tell which step failed, so the
     * two must stay distinct.
     */
    const val TOKEN_FETCH_SUCCESS = 66666
    const val TOKEN_FETCH_FAILURE = 99999
    /**
     * Appended to the api/v1/ base; register and unregister hit this one path and are told apart
     * by the HTTP method.
     */
    private const val NOTIFICATIONS = "message/MOBILE_ADMIN_APP"

    /** Stores the token, then sends it; the caller reads the registration's insid from the answer. */
    fun registerWithServer(context: Context, serverUrl: String, headers: HashMap<String, String>, apiResponse: ApiResponse) {
        // The token is saved before the request, so it stays stored even if the server rejects the
        // registration.
        withToken(context, apiResponse) { token ->
            NotificationSharedPrefHelper.setDeviceToken(token)
            send(Enums.RequestMethod.POST, serverUrl, emptyMap(), headers, token, apiResponse)
        }
    }

    /** On a successful answer the stored token, registration flag and insid are cleared. */
    fun unRegisterWithServer(context: Context, serverUrl: String, headers: HashMap<String, String>, apiResponse: ApiResponse) {
        // The insid is sent only when one is stored; an empty value gives no parameter at all
        // rather than insid="".
        withToken(context, apiResponse) { token ->
            val params = NotificationSharedPrefHelper.getInsId().takeIf { it.isNotEmpty() }
                ?.let { mapOf("insid" to it) } ?: emptyMap()
            send(Enums.RequestMethod.DELETE, serverUrl, params, headers, token, object : ApiResponse {
                override fun onSuccess(successResponse: SuccessResponse) {
                    // Cleared before forwarding, so the caller's onSuccess already sees empty
                    // preferences; on failure they stay as they were.
                    NotificationSharedPrefHelper.clearSharedPref()
                    apiResponse.onSuccess(successResponse)
                }

                override fun onFailure(errorHandler: ErrorHandler) = apiResponse.onFailure(errorHandler)
            })
        }
    }

    private fun withToken(context: Context, apiResponse: ApiResponse, onToken: (String) -> Unit) {
        NotificationAccessor.fetchFCMDeviceToken(context, object : NotificationDeviceTokenReceiver {
            override fun onTokenFetchSuccess(token: String) = onToken(token)

            // No request is sent. The caller gets actualError as the exception's string form and
            // additionalErrorMessage as its message, or empty when it has none.
            override fun onTokenFetchFailure(exception: Exception) = apiResponse.onFailure(
                ErrorHandler(
                    actualError = exception.toString(),
                    additionalStatusCode = TOKEN_FETCH_FAILURE,
                    additionalErrorMessage = exception.message.orEmpty()
                )
            )
        })
    }

    private fun send(
        method: Enums.RequestMethod, serverUrl: String, params: Map<String, String>,
        headers: Map<String, String>, token: String, apiResponse: ApiResponse
    ) {
        val url = CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(serverUrl) + NOTIFICATIONS
        // The same body, {"device_token": token, "os": "android"}, goes with both POST and DELETE.
        val body = JSONObject().put("device_token", token).put("os", "android").toString()
        // This is a fresh scope that nothing cancels, so send returns at once and the request is
        // not tied to the calling screen.
        CoroutineScope(Dispatchers.IO).launch {
            APIServiceWrapper.sendNetworkRequest(method, url, params, headers, object : ApiResponse {
                override fun onSuccess(successResponse: SuccessResponse) =
                    apiResponse.onSuccess(successResponse.copy(additionalStatusCode = TOKEN_FETCH_SUCCESS))

                // A failure is also tagged TOKEN_FETCH_SUCCESS, since the token step did succeed.
                // TOKEN_FETCH_FAILURE comes only from withToken, so callers can tell a failed
                // request from a failed fetch.
                override fun onFailure(errorHandler: ErrorHandler) =
                    apiResponse.onFailure(errorHandler.copy(additionalStatusCode = TOKEN_FETCH_SUCCESS))
            }, body)
        }
    }
}
