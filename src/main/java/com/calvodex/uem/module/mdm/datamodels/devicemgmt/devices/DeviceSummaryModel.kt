/*
 * Holds one device's summary decoded from JSON by kotlinx.serialization, mapping snake_case keys
 * to properties. Every property is nullable and defaults to null, so missing keys decode without
 * error.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.network.APIModelParser
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Counts such as doc_count and app_count are typed as String, so callers must convert them before
 * doing arithmetic.
 */
@Serializable
data class DeviceSummaryModel(
    @SerialName("agent_version") val agentVersion: String? = null,
    @SerialName("device_name") val deviceName: String? = null,
    @SerialName("doc_count") val docCount: String? = null,
    @SerialName("device_id") val deviceId: String? = null,
    @SerialName("platform_type") val platformType: String? = null,
    @SerialName("group_count") val groupCount: String? = null,
    @SerialName("model_type") val modelType: String? = null,
    @SerialName("action_count") val actionCount: String? = null,
    @SerialName("last_contact_time") val lastContactTime: String? = null,
    @SerialName("profile_count") val profileCount: String? = null,
    @SerialName("app_count") val appCount: String? = null,
    val group: List<GroupInfo?>? = null
): APIModelParser {
    /**
     * Always reports the model as valid with no error, even when every field is null.
     */
    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        return Pair(true, null)
    }
}
