/*
 * Sends API requests for the MDM module, adding an auth token and tenant headers before passing
 * them to APIServiceWrapper. getAuthToken gets a token through a callback, either straight away
 * from AppStateHandler on the demo server or from the IAM OAuth SDK. sendNetworkRequest first
 * checks connectivity. For URLs that do not contain "maps", it turns that callback into a
 * suspension point with a CompletableDeferred, builds the headers and launches the real request.
 * URLs containing "maps" go out unchanged, and failures found here are reported through the
 * caller's ApiResponse.
 */
package com.calvodex.uem.mdm.helper.networkutil

import android.content.Context
import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.network.APIServiceWrapper
import com.calvodex.uem.framework.network.networkutils.HeaderConstants
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.maa.MAAUtil
import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MDMNetworkHandler(private val context: Context) {
    /**
     * The context argument, not the class field, is used to get the SDK instance. In demo mode the
     * callback fires synchronously on the calling thread; otherwise it fires whenever the SDK
     * finishes.
     */
    fun getAuthToken(context: Context, tokenFetchCallback: TokenFetchCallback) {
        if (AppStateHandler.isDemoServer) {
            tokenFetchCallback.onTokenFetchSuccess(AppStateHandler.demoServerAuthToken)
        } else {
            val iamOAuth2SDK = IAMOAuth2SDK.getInstance(context)
            iamOAuth2SDK.getToken(object : IAMTokenCallback() {
                override fun onTokenFetchInitiated() {}

                override fun onTokenFetchComplete(iamToken: IAMToken?) {
                    MDMLogger.debug("InGetAuthToken::TokenFetchComplete", "Token Generated Success")
                    tokenFetchCallback.onTokenFetchSuccess(iamToken!!.token)
                }

                override fun onTokenFetchFailed(errorCodes: IAMErrorCodes?) {
                    MDMLogger.debug("OauthFetchFailed", errorCodes!!.description)
                    tokenFetchCallback.onTokenFetchFailed(errorCodes.description)
                }
            })
        }
    }

    /**
     * Sends the request once an auth token has been fetched and added to the headers
     * (onTokenFetchSuccess); map URLs are sent directly with the given headers.
     */
    suspend fun sendNetworkRequest(
        httpMethod: Enums.RequestMethod,
        serverUrl: String, params: Map<String, String>,
        headers: Map<String, String>, apiResponse: ApiResponse,
        jsonBodyAsString: String = ""
    ) {
        // coroutineScope waits for every child it launches, so this function does not return until
        // the request launched in the token callback has finished.
        coroutineScope {

            val innerScope = this

            if (CommonUtil.isNetworkAvailable()) {
                MDMLogger.debug("InSendNetworkRequest::", "function init")
                val modifiedHeaders = HashMap<String, String>()

                if (!serverUrl.contains("maps")) {
                    withContext(Dispatchers.IO) {

                        // Completed on both the success and failure paths, so the await below
                        // resumes after exactly one of them has run.
                        val tokenHandled = CompletableDeferred<Unit>()

                        getAuthToken(context, object : TokenFetchCallback {

                            override fun onTokenFetchSuccess(authToken: String) {
                                MDMLogger.debug(
                                    "InAppendAuthToken::Success::",
                                    "Authtoken Appended"
                                )

                                // The caller's headers are copied first, so the authorization and
                                // user-agent values set next overwrite any caller values under the
                                // same keys.
                                modifiedHeaders.putAll(headers)
                                // A token "abc" becomes "Zoho-oauthtoken abc" for real servers;
                                // the demo-server token is sent as it is.
                                modifiedHeaders[HeaderConstants.primitiveHeaders.authorization] =
                                    if (!AppStateHandler.isDemoServer) "Zoho-oauthtoken $authToken" else authToken
                                modifiedHeaders[HeaderConstants.primitiveHeaders.userAgent] = "UEMMobileAppAndroid"

                                // X-Customer is added only when the app is MSP compatible, so
                                // single-tenant requests carry no customer header.
                                if (CommonUtil.isMSPCompatible()) {
                                    modifiedHeaders["X-Customer"] =
                                        CustomerUtil.getCurrentCustomerId()
                                }

                                // Mdm_instance is added only when MAA is enabled and a current
                                // instance exists.
                                if (MAAUtil.isMAAEnabled() && MAAUtil.getCurrentInstance() != null)
                                    modifiedHeaders.put(
                                        "Mdm_instance", MAAUtil.getCurrentInstanceId()
                                    )

                                // The callback is not a suspend function, so the wrapper call is
                                // launched as a child of the outer coroutineScope, in the caller's
                                // context rather than the IO dispatcher.
                                innerScope.launch {
                                    APIServiceWrapper.sendNetworkRequest(
                                        httpMethod,
                                        serverUrl,
                                        params,
                                        modifiedHeaders,
                                        apiResponse,
                                        jsonBodyAsString
                                    )
                                }
                                // Completing here only releases the await; it does not wait for
                                // the launched request, which the outer scope still waits for.
                                tokenHandled.complete(Unit)
                            }

                            override fun onTokenFetchFailed(errorDescription: String) {
                                MDMLogger.debug(
                                    "InAppendAuthToken::Error::",
                                    errorDescription
                                )
                                // A token failure is reported as code 400 with the SDK's
                                // description, and no request is sent.
                                apiResponse.onFailure(
                                    ErrorHandler(
                                        400,
                                        errorDescription
                                    )
                                )
                                tokenHandled.complete(Unit)
                            }

                        })
                        // Suspends the IO block until either token callback has run, so the
                        // withContext block does not return before the headers are built or the
                        // failure is reported.
                        tokenHandled.await()
                    }
                } else {
                    APIServiceWrapper.sendNetworkRequest(
                        httpMethod,
                        serverUrl,
                        params,
                        headers,
                        apiResponse,
                        jsonBodyAsString
                    )
                }

            } else {
                // When offline, code 327 is reported with the localized not-connected message as
                // both texts, and neither a token fetch nor a request happens.
                apiResponse.onFailure(
                    ErrorHandler(
                        327,
                        context.getString(R.string.mdm_error_not_connected_to_internet),
                        context.getString(R.string.mdm_error_not_connected_to_internet)
                    )
                )
            }
        }
    }

    companion object {
        private val _instance: MDMNetworkHandler? = null

        /**
         * Returns _instance when it is non-null; otherwise it builds a new handler bound to the
         * given context.
         */
        fun getInstance(context: Context): MDMNetworkHandler {
            return _instance ?: MDMNetworkHandler(context)
        }
    }

}
