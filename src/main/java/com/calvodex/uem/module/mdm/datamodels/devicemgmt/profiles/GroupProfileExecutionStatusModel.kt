/*
 * Deserializes the per-status values of a group profile execution, each kept as nullable text
 * under its hyphenated key, and checks the parsed object through validateModel.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.network.APIModelParser
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GroupProfileExecutionStatusModel(
    @SerialName("yet-to-apply") val yetToApply: String? = null,
    val success: String? = null,
    @SerialName("notification-sent") val notificationSent: String? = null,
    val failed: String? = null,
    @SerialName("not-applicable") val notApplicable: String? = null,
    @SerialName("in-progress") val inProgress: String? = null
) : APIModelParser {

    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        // Only success decides validity, so a payload that has other statuses but no success key
        // gets the default failed-validation error.
        if (success != null) {
            return true to null
        }
        return ErrorParser.getDefaultErrorForFailedValidation()
    }

}
