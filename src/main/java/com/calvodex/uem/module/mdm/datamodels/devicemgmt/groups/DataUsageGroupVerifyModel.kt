/*
 * Decodes a response flag saying whether a policy is associated, and reports itself as valid.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.network.APIModelParser
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DataUsageGroupVerifyModel(
    @SerialName("is_policy_associated")
    val isPolicyAssociated: Boolean? = null,
) : APIModelParser {
    /**
     * Validation always passes with no error, so a null or missing is_policy_associated is still
     * accepted.
     */
    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        return Pair(true, null)
    }
}
