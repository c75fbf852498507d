/*
 * Turns a JSON reply whose "commands" array holds command-history objects into a list of new
 * entries. Each entry keeps the id, the name, an integer status and the added time, both raw and
 * converted by Utilities. The fields of the instance parseJSON is called on are not filled, and
 * errors are logged rather than thrown.
 */
package com.calvodex.uem.module.mdm.datamodels.deprovision

import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.log.LogMaster
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

class DeviceCommandDataModel {

    var actionStatusCode = 0
    var actionName: String = ""
    var actionId = ""
    var actionTime: String? = ""
    var actionTimeNotConverted = ""


    fun parseJSON(jsonString: String): List<DeviceCommandDataModel> {

        val historyList = ArrayList<DeviceCommandDataModel>()

        try {
            val json = Json

            val rootObject: JsonObject = json.decodeFromString(jsonString)

            try {
                // An absent "commands" key gives null, so the cast throws and an empty list is
                // returned.
                val actionHistory: JsonArray = rootObject["commands"] as JsonArray
                actionHistory.size.let {

                    for (i in 0 until actionHistory.size) {
                        val actionObj = actionHistory[i] as JsonObject?
                        actionObj?.let {
                            val actionsData = DeviceCommandDataModel()
                            // A missing key makes !! throw, and the inner catch then ends the
                            // loop, keeping entries added before it and dropping the rest.
                            actionsData.actionId = actionObj["command_history_id"]!!.jsonPrimitive.content
                            actionsData.actionName = actionObj["command_name"]!!.jsonPrimitive.content
                            actionsData.actionTime = Utilities.convertEpochToStringTimeStamp(actionObj["added_time"]!!.jsonPrimitive.content)
                            actionsData.actionTimeNotConverted = actionObj["added_time"]!!.jsonPrimitive.content
                            // .int likewise throws when command_status is not an integer, for
                            // example "2.5" or "done".
                            actionsData.actionStatusCode = actionObj["command_status"]!!.jsonPrimitive.int
                            historyList.add(actionsData)
                        }
                    }
                }

            } catch (ex: Exception) {
                LogMaster.error(tag, "Parse-ErrorActionHistory" + ex.message)
            }
        } catch (ex: Exception) {
            // Reached when the text is not valid JSON or its root is not an object.
            LogMaster.error(tag, "ConversionErrorActionHistory" + ex.message)
        }
        return historyList
    }

    private val tag = "DeviceCommandDataModel"
}
