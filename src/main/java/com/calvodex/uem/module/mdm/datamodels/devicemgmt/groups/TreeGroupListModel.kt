/*
 * Decodes an API response into group lists split by apply status (yet to apply, update available,
 * applied) plus metadata, and implements APIModelParser.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.network.APIModelParser
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.metadata.Metadata
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so any absent JSON key decodes to null rather than failing.
 */
@Serializable
data class TreeGroupListModel(
    @SerialName("metadata") val metadata: Metadata? = null,

    @SerialName("yet_to_apply") val yetToApply: List<GroupObject?>? = null,
    @SerialName("update_available") val updateAvailable: List<GroupObject?>? = null,

    @SerialName("successfull_applied")
    val successfullyApplied: List<GroupObject?>? = null,

): APIModelParser {

    /**
     * Always reports valid with no error, whatever the lists contain, including all nulls.
     */
    override fun validateModel(): Pair<Boolean , ErrorModel?> {
        return Pair(true,null)
    }

    companion object

}
