/*
 * Holds the wipe-option settings decoded from an API response through kotlinx.serialization. Every
 * field has a default, so a key missing from the payload decodes to an empty string, false, an
 * empty list or a default ShowWipeOptions.
 */
package com.calvodex.uem.module.mdm.datamodels.deprovision

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.network.APIModelParser
import kotlinx.serialization.Serializable

@Serializable
data class WipeOptionsParseModel(
    val complete_wipe_enabled_remarks: String = "",
    val corporate_devices_count: String = "",
    val iosDeviceExist: Boolean = false,
    val is_apns_expired: Boolean = false,
    val is_complete_wipe_enabled: Boolean = false,
    val is_complete_wipe_enabled_for_all_devices: Boolean = false,
    val is_ios_device_exist: Boolean = false,
    val personal_devices_count: String = "",
    val show_wipe_options: ShowWipeOptions = ShowWipeOptions(),
    val unmanaged_device_ids: List<String> = emptyList(),
    val is_return_to_service_enabled: Boolean = false
): APIModelParser {

    /**
     * Always returns true with a null error, so any payload that decodes is accepted whatever its
     * field values.
     */
    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        return Pair(true, null)
    }

}
