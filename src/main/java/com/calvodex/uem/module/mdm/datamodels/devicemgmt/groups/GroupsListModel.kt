/*
 * Decodes a groups list response plus metadata, and through APIModelParser reports whether the
 * payload is usable.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.network.APIModelParser
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.metadata.Metadata
import kotlinx.serialization.Serializable

@Serializable
data class GroupsListModel(

    val metadata: Metadata? = null,

    val groups: List<Group?>? = null

) : APIModelParser {
    override fun validateModel(): Pair<Boolean, ErrorModel?> {

        // Passes whenever groups is non-null, even if the list is empty or holds null entries;
        // metadata is never checked.
        groups?.let {
            return Pair(true, null)
        } ?: run {
            return ErrorParser.getDefaultErrorForFailedValidation()
        }

    }
}
