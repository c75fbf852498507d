/*
 * Maps a group customization API response from snake_case JSON keys onto nullable fields. Every
 * field defaults to null, so a missing key still decodes. After decoding, validateModel accepts
 * the response only when it has a group id.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.network.APIModelParser
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GroupCustomizationResponseModel(
    @SerialName("created_time")
    val createdTime: String? = null,
    @SerialName("group_category")
    val groupCategory: String? = null,
    @SerialName("group_id")
    val groupId: String? = null,
    @SerialName("member_ids")
    val memberIds: List<String?>? = null,
    @SerialName("name")
    val name: String? = null,
    @SerialName("is_deletable")
    val isDeletable: Boolean? = null,
    @SerialName("description")
    val description: String? = null,
    @SerialName("is_editable")
    val isEditable: Boolean? = null,
    @SerialName("group_type")
    val groupType: String? = null
) : APIModelParser {

    /**
     * Only groupId is checked, so a response with a null name, type or member list still passes.
     */
    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        // When groupId is null, it returns the Pair that ErrorParser supplies for failed
        // validation instead of building its own error.
        return if (groupId != null) Pair(true, null) else ErrorParser.getDefaultErrorForFailedValidation()
    }

}
