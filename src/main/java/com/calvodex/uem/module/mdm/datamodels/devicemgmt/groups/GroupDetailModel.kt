/*
 * Holds the detail record for one device-management group, decoded from JSON by
 * kotlinx.serialization under snake_case keys. Callers use validateModel to decide whether the
 * decoded record is usable, and the only field it checks is the group id.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.network.APIModelParser
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a response that leaves out any key still decodes instead of
 * failing.
 */
@Serializable
data class GroupDetailModel(
    @SerialName("summary")
    val summary: Summary? = null,
    @SerialName("created_time")
    val createdTime: String? = null,
    @SerialName("group_category")
    val groupCategory: String? = null,
    @SerialName("group_id")
    val groupId: String? = null,
    @SerialName("name")
    val name: String? = null,
    @SerialName("is_deletable")
    val isDeletable: Boolean? = null,
    @SerialName("description")
    val description: String? = null,
    @SerialName("is_editable")
    val isEditable: Boolean? = null,
    @SerialName("group_type")
    val groupType: String? = null,
    @SerialName("associated")
    val associated: Associated? = null,
    @SerialName("available")
    val available: Available? = null
): APIModelParser {
    /**
     * Reports success with no error whenever groupId is present. When groupId is null, the elvis
     * branch returns the shared failed-validation result from ErrorParser.
     */
    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        return this.groupId?.run {
            true to null
        } ?: ErrorParser.getDefaultErrorForFailedValidation()
    }
}
