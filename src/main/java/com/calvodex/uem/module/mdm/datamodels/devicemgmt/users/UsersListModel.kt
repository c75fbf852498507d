/*
 * Decodes a user-list response of optional metadata and UserDetailModel entries, accepting it when
 * the users list is present.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.users

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.network.APIModelParser
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.metadata.Metadata
import kotlinx.serialization.Serializable

@Serializable
data class UsersListModel(
    val metadata: Metadata? = null,
    val users: List<UserDetailModel?>? = null
): APIModelParser {
    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        // An empty list passes, and entries are not validated here, so null elements or users
        // without ids still pass.
        return if (users != null) {
            return Pair(true, null)
        } else {
            ErrorParser.getDefaultErrorForFailedValidation()
        }
    }
}
