/*
 * Deserializes a response carrying member details under "member_details" or a plain ID list under
 * "member_ids", and reports it valid when either is present.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.network.APIModelParser
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MemberDetailsModel(
    @SerialName("member_details")
    val memberDetails: MemberDetails? = null,
    @SerialName("member_ids")
    val memberIds: List<String>? = null
) : APIModelParser{
    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        // Either field alone is enough, and an empty list still counts as present because only
        // null is checked.
        if (memberDetails != null) {
            return true to null
        }
        if (memberIds != null) {
            return true to null
        }
        return ErrorParser.getDefaultErrorForFailedValidation()
    }
}
