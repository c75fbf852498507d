/*
 * Holds a deprecated wipe-options response and builds it from JSON. parseJSON parses the text into
 * a JsonElement with the default Json, then maps that tree onto this class with Utilities.json;
 * absent keys take the defaults below.
 */
package com.calvodex.uem.module.mdm.datamodels.deprovision

import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.log.LogMaster
import com.calvodex.uem.framework.network.APIModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

@Deprecated("Use WipeOptionsParseModel")
@Serializable
data class WipeOptionsModel(
    val complete_wipe_enabled_remarks: String = "",
    val corporate_devices_count: String = "",
    val iosDeviceExist: Boolean = false,
    val is_apns_expired: Boolean = false,
    val is_complete_wipe_enabled: Boolean = false,
    val is_complete_wipe_enabled_for_all_devices: Boolean = false,
    val is_ios_device_exist: Boolean = false,
    val personal_devices_count: String = "",
    val show_wipe_options: ShowWipeOptions = ShowWipeOptions(),
    val unmanaged_device_ids: List<String> = listOf(),
    val is_return_to_service_enabled:Boolean = false
): APIModel() {

    override fun parseJSON(jsonString: String): APIModel? {
       // This parse sits outside the try, so malformed JSON text throws to the caller instead of
       // returning null.
       val json = Json.decodeFromString<JsonElement>(jsonString)
        try {
            return Utilities.json.decodeFromJsonElement<WipeOptionsModel>(json)
        }catch (ex:Exception){
            LogMaster.error("SerializationException in WipeOptionsModel",ex.message?:ex.toString())
            // Mapping failures are only logged, and callers receive null instead of a model.
            return null
        }
    }
}
