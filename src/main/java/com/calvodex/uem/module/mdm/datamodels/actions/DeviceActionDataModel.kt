/*
 * Turns a JSON body holding an "actions" array into a list of new DeviceActionDataModel items.
 * Each item's action comes from MDMEnumTypes.MDMAction.setAction applied to the entry's "name",
 * and its flag comes from "is_enabled". parseJSON builds and returns fresh objects and leaves its
 * receiver unchanged.
 */
package com.calvodex.uem.module.mdm.datamodels.actions

import com.calvodex.uem.framework.log.LogMaster
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive

class DeviceActionDataModel {

    private val tag = "DeviceActionDataModel"

    var mdmAction: MDMEnumTypes.MDMAction? = null

    var isEnabled = false

    fun parseJSON(jsonString: String) : List<DeviceActionDataModel> {
        val mdmActions : ArrayList<DeviceActionDataModel> = arrayListOf()
        try {
            val body = Json.decodeFromString<JsonObject>(jsonString)
            // A failure inside the loop keeps the items parsed before it, so if the third entry
            // lacks "name", the first two are still returned.
            try {
                val actions = body["actions"] as JsonArray
                actions.forEach {
                    val action = it as JsonObject
                    val mdmAction = DeviceActionDataModel()
                    mdmAction.mdmAction = MDMEnumTypes.MDMAction.setAction(action["name"]?.jsonPrimitive?.content!!)
                    mdmAction.isEnabled = if (action.containsKey("is_enabled")) action["is_enabled"]?.jsonPrimitive?.boolean!! else false
                    mdmActions.add(mdmAction)
                }
            } catch (e: Exception) {
                LogMaster.error(tag,"ExceptionAtTraversingArray"+e.message)
            }
        } catch (e: Exception) {
            LogMaster.error(tag,"ExceptionAtParsingJSON"+e.message)
            // Only a body that fails to decode as an object yields an empty list.
            return emptyList()
        }
        return mdmActions
    }
}
