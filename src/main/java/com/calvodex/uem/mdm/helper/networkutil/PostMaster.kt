/*
 * PostMaster is a singleton that gives the network layer its request metadata: auth headers, a
 * fixed service parameter, the stored server build number and the server URL. A context must be
 * stored through initialize or getInstance before getHeadersWithAuthData or getServerName runs,
 * otherwise reading the lateinit field throws. For headers, getAuthTokenAsync suspends until
 * either the demo token or the IAM SDK callback chain in getAuthToken resumes it, turning the
 * callback API into a coroutine result.
 */
package com.calvodex.uem.mdm.helper.networkutil

import android.content.Context
import com.calvodex.uem.framework.log.LogMaster
import com.calvodex.uem.framework.network.authentication.AppDataProvider
import com.calvodex.uem.framework.network.networkutils.HeaderConstants
import com.calvodex.uem.framework.network.networkutils.UserAgent
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.maa.MAAUtil
import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.repository.MDMRepository
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object PostMaster : AppDataProvider {
    private const val TAG = "RAP_POSTMASTER"

    private lateinit var appContext: Context

    fun initialize(context: Context) {
        // The user agent is set only here, so callers that only use getInstance never set it.
        UserAgent.setUserAgent("UEMMobileAppAndroid")
        appContext = context
    }

    fun getInstance(context: Context): PostMaster {
        // An existing context is never replaced, so later calls with a different context keep the
        // first one.
        if (!::appContext.isInitialized)
            appContext = context
        return this
    }

    /**
     * The endpoint is ignored, so every request gets the same single service entry.
     */
    override fun getAdditionalParams(endpoint: String): Map<String, String> {
        return mapOf("service" to "mdm")
    }

    override suspend fun getHeadersWithAuthData(): Map<String, String> {
        // getOrNull turns a failed fetch into null, which sends the code to the last branch below.
        val authToken = getAuthTokenAsync(appContext).getOrNull()
        if (authToken != null && authToken.isNotEmpty()) {
            LogMaster.info(TAG, "Auth-token set success")
            val headersMap = mutableMapOf<String, String>(
                HeaderConstants.primitiveHeaders.authorization to authToken,
                HeaderConstants.primitiveHeaders.accept to "*/*"
            )

            // The customer and instance headers are added only when their features are active, so
            // a plain setup sends just authorization and accept.
            if (CommonUtil.isMSPCompatible()) {
                headersMap["X-Customer"] = CustomerUtil.getCurrentCustomerId()
            }

            if (MAAUtil.isMAAEnabled() && MAAUtil.getCurrentInstance() != null) {
                headersMap["Mdm_instance"] = MAAUtil.getCurrentInstanceId()
            }
            return headersMap
        } else if (authToken != null) {
            LogMaster.error(TAG, "Empty map set in request as token is empty")
            return emptyMap()
        } else {
            LogMaster.error(TAG, "Empty map set in request as token is null")
            return emptyMap()
        }
    }

    override fun getServerBuildNumber(): String {
        // An empty string is returned when no build number has been stored.
        return MDMPersistenceHelper.getInstance()
            .getString("com.calvodex.mdm.build_number", "")
    }

    override fun getServerName(): String = MDMRepository.getInstance(appContext).getMDMServerURL()

    private fun getAuthToken(context: Context, tokenFetchCallback: TokenFetchCallback) {
        val iamOAuthSDK = IAMOAuth2SDK.getInstance(context)
        iamOAuthSDK.getToken(object : IAMTokenCallback() {
            override fun onTokenFetchInitiated() {
                MDMLogger.info(
                    TAG, "InCloudTokenInit"
                )
            }

            override fun onTokenFetchComplete(iamToken: IAMToken?) {
                if (iamToken != null) {
                    // The token gets the Zoho-oauthtoken scheme prefix, and a null token is
                    // reported as a failure instead of a success.
                    tokenFetchCallback.onTokenFetchSuccess("Zoho-oauthtoken ${iamToken.token}")
                } else {
                    tokenFetchCallback.onTokenFetchFailed("Error in retrieving access token")
                }
            }

            override fun onTokenFetchFailed(iamErrorCode: IAMErrorCodes?) {
                // A null error code falls back to the message Internal Error.
                val errorMessage = iamErrorCode?.description ?: "Internal Error"
                tokenFetchCallback.onTokenFetchFailed(errorMessage)
            }
        })
    }

    private suspend fun getAuthTokenAsync(context: Context): Result<String> = suspendCoroutine { cont ->
        if (AppStateHandler.isDemoServer()) {
            cont.resume(Result.success(AppStateHandler.getDemoServerAuthToken()))
        } else {
            // Both callbacks resume with a Result instead of throwing, so a fetch error reaches
            // the caller as a failure value.
            getAuthToken(context, object : TokenFetchCallback {
                override fun onTokenFetchSuccess(authToken: String) {
                    cont.resume(Result.success(authToken))
                }

                override fun onTokenFetchFailed(errorDescription: String) {
                    cont.resume(Result.failure(Exception(errorDescription)))
                }
            })
        }
    }

}
