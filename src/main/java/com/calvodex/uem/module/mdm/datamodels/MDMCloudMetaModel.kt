/*
 * Parses a JSON response into this mutable holder for the default app instance's id and name,
 * which are read from a "defaultInstance" object nested under "MultiAppAccountInfo". parseJSON
 * fills the fields in place and returns the same object.
 */
package com.calvodex.uem.module.mdm.datamodels

import com.calvodex.uem.framework.log.LogMaster
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

@Deprecated(message = "Use MAACloudMetaModel")
class MDMCloudMetaModel {

    var isDefaultAppInstanceAvailable: Boolean = false
    var instanceId: String = ""
    var instanceName: String = ""

    fun parseJSON(response: String) : MDMCloudMetaModel {
        try {
            val responseObj = Json.decodeFromString<JsonObject>(response)
            if (responseObj.containsKey("MultiAppAccountInfo")) {
                val mAppObj = responseObj["MultiAppAccountInfo"] as JsonObject
                isDefaultAppInstanceAvailable = mAppObj.containsKey("defaultInstance")
                if (isDefaultAppInstanceAvailable) {
                    val defaultInstance = mAppObj["defaultInstance"] as JsonObject
                    // A missing key gives an empty string, while a value that is not a JSON
                    // primitive throws and falls to the catch.
                    instanceId = if(defaultInstance.containsKey("ENCODED_ID")) defaultInstance["ENCODED_ID"]?.jsonPrimitive?.content!! else ""
                    instanceName = if(defaultInstance.containsKey("APPACCOUNT_NAME")) defaultInstance["APPACCOUNT_NAME"]?.jsonPrimitive?.content!! else ""
                }
            }
        } catch (e: Exception) {
            // Errors are logged and swallowed, and fields set before the failure stay set, so the
            // result can be partly filled.
            LogMaster.error("ParseErr-MDMCloudMeta",e.toString())
        }
        return this
    }
}
