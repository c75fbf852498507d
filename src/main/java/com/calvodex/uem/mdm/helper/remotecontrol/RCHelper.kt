/*
 * Starts the technician remote-control screen for a session parsed into CloudRCSessionModel, and
 * separately reads the session key from a raw response. loadRemoteSession assigns ApiUtil's shared
 * base URL before building and launching StreamScreenArgs, so the launched screen's API calls use
 * the session's host.
 */
package com.calvodex.uem.mdm.helper.remotecontrol

import android.content.Context
import android.net.Uri
import com.calvodex.uem.mdm.helper.common.BuildConfigConstants
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.asissttechnician.ConnectionMode
import com.zoho.assist.network.remote.ApiUtil
import com.zoho.assist.ui.streaming.streaming.view.StreamScreenArgs
import org.json.JSONObject

object RCHelper {

    fun loadRemoteSession(context: Context, sessionData: CloudRCSessionModel) {
        MDMLogger.info("Remote Control", "Starting remote session")
        // The shared base URL must be set before launch, and it stays set for later users until
        // the next assignment.
        ApiUtil.API_BASE_URL = sessionData.baseUrl

        // If no account is signed in, currentUser is null and the admin fields are passed as null.
        // The product name depends on the BuildConfigConstants.isMDM check.
        StreamScreenArgs(
            adminName = IAMOAuth2SDK.getInstance(context).currentUser?.displayName,
            adminZuid = IAMOAuth2SDK.getInstance(context).currentUser?.email,
            null,
            connectionMode = ConnectionMode.REMOTE_ACCESS,
            technicianToken = sessionData.sessionToken,
            sessionOwner = IAMOAuth2SDK.getInstance(context).currentUser?.email,
            productName = if (BuildConfigConstants.isMDM(context)) {
                "MDM_Android_Tech"
            } else {
                "MDM_MSP_Android_Tech"
            }
        ).launch(context)
    }

    /**
     * Uses the same extraction as CloudRCSessionModel.parseJSON without building a model. It
     * returns null when the URL has no "key" substring or when the JSON fails to parse.
     */
    fun checkIfSessionKeyIsPresent(apiResponse: String): String? {
        try {
            val json = JSONObject(apiResponse)
            val assistUrl = json.optString("assisturl")
            val uri = Uri.parse(assistUrl)
            if (assistUrl.contains("key")) {
                return uri.getQueryParameter("key").toString()
            }
        } catch (exception: Exception) {
            MDMLogger.error(
                "RemoteControl",
                "Exception in fetching session key"
            )
        }
        return null
    }
}
