/*
 * Holds a deprovision result as Failurelist entries and success strings, both empty by default.
 * parseJSON decodes a new instance through Utilities.json rather than filling this one.
 */
package com.calvodex.uem.module.mdm.datamodels.deprovision

import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.log.LogMaster
import com.calvodex.uem.framework.network.APIModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

@Deprecated("Use DeprovisionParseModel")
@Serializable
data class DeprovisionModel(
    val failurelist : List<Failurelist> = listOf(),
    val successlist: List<String> = listOf()

) : APIModel() {

    override fun parseJSON(jsonString: String): APIModel? {
        // This decode sits outside the try, so malformed JSON throws from parseJSON, while only a
        // failure mapping the element into the model returns null.
        val json = Json.decodeFromString<JsonElement>(jsonString)
        return try {
                Utilities.json.decodeFromJsonElement(DeprovisionModel.serializer(),json)
            } catch (e: Exception) {
                LogMaster.error("SerializationException in DeprovisionModel",e.message?:e.toString())
                null
            }
    }

}
