/*
 * Holds one recent device command record and rebuilds it from a JSON string through the APIModel
 * parsing hook, returning null when decoding fails.
 */
package com.calvodex.uem.module.mdm.datamodels.deprovision

import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.log.LogMaster
import com.calvodex.uem.framework.network.APIModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Every field defaults to an empty string, so a payload missing any key still decodes.
 */
@Serializable
data class RecentCommandModel(
    val added_time: String = "",
    val command_id: String = "",
    val command_name: String = "",
    val name: String = "",
    val remarks: String = "",
    val status_code: String = "",
    val status_description: String = "",
): APIModel() {
    override fun parseJSON(jsonString: String): APIModel? {
        val jsonElement = Json.decodeFromString<JsonElement>(jsonString)
        return try {
            // Failures when mapping the parsed tree onto this class are logged and become null.
            Utilities.json.decodeFromJsonElement<RecentCommandModel>(jsonElement)
        } catch (ex: Exception) {
            LogMaster.error(
                "SerializationException in RecentCommandModel",
                ex.message ?: ex.toString()
            )
            // Callers get null instead of a partial record.
            null
        }
    }
}
