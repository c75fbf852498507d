/*
 * Decodes a profile listing from JSON into three groups (yet_to_apply, update_available and
 * successfull_applied) plus metadata. Every property defaults to null, so absent keys still
 * decode, and entries inside each list may themselves be null.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.network.APIModelParser
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.metadata.Metadata
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TreeProfileListModel(
    val metadata: Metadata? = null,
    @SerialName("yet_to_apply") val yetToApply: List<ProfileObject?>? = null,
    @SerialName("update_available") val updateAvailable: List<ProfileObject?>? = null,
    @SerialName("successfull_applied") val successfullyApplied: List<ProfileObject?>? = null
) : APIModelParser {
    /**
     * Accepts every decoded instance, returning true and no error even when all lists and metadata
     * are null.
     */
    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        return Pair(true, null)
    }
}
