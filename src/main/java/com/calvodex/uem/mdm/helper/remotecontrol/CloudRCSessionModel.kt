/*
 * Turns a JSON response's "assisturl" value into a server base URL plus session key and token.
 * parseJSON never throws: on a parse error it logs and returns the model with whatever fields were
 * filled before the failure, and empty strings for the rest.
 */
package com.calvodex.uem.mdm.helper.remotecontrol

import android.net.Uri
import com.calvodex.uem.mdm.helper.log.MDMLogger
import org.json.JSONObject

class CloudRCSessionModel {

    var baseUrl: String = ""
    var sessionKey: String = ""
    var sessionToken: String = ""

    companion object {
        fun parseJSON(apiResponse: String): CloudRCSessionModel {
            val cloudRCSessionModel = CloudRCSessionModel()
            try {
                val json = JSONObject(apiResponse)
                val assistUrl = json.optString("assisturl")
                val uri = Uri.parse(assistUrl)
                cloudRCSessionModel.baseUrl = uri.scheme + "://" + uri.host
                // This is a substring test on the whole URL, not a check that the parameter
                // exists, so any URL containing "key" enters this branch.
                if (assistUrl.contains("key")) {
                    cloudRCSessionModel.sessionKey = uri.getQueryParameter("key").toString()
                }
                if (assistUrl.contains("session_token")) {
                    cloudRCSessionModel.sessionToken =
                        uri.getQueryParameter("session_token").toString()
                }
            } catch (exception: Exception) {
                MDMLogger.error(
                    "RemoteControl",
                    "Exception in parsing RC session info json $exception"
                )
            }

            return cloudRCSessionModel
        }
    }
}
