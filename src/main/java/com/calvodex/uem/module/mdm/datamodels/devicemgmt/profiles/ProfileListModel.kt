/*
 * Serializable API response holding an optional profile list; validation fails when the list is
 * missing or empty and passes otherwise.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.network.APIModelParser
import kotlinx.serialization.Serializable

@Serializable
data class ProfileListModel(
    val profiles: List<ProfileWithVersionDetailModel>? = null
):APIModelParser{
    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        // A null list and an empty list both return the default validation error, so even one
        // profile is enough to pass.
        if(profiles.isNullOrEmpty()) return ErrorParser.getDefaultErrorForFailedValidation()
        return Pair(true,null)
    }
}
