/*
 * Serializable wrapper that pairs a CurrentInstance with a MultiAppAccountInfo and exposes them
 * through the APIModelParser contract; both fields are nullable and default to null.
 */
package com.calvodex.uem.framework.model.datamodels.commondata.multipleappaccounts

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.network.APIModelParser
import kotlinx.serialization.Serializable

@Serializable
data class MAACloudMetaModel(

    var currentInstance:CurrentInstance?=null,

    var multiAppAccountInfo:MultiAppAccountInfo?=null

):APIModelParser{

    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        // Always reports the model as valid with no error, even when both fields are null.
        return Pair(true,null)
    }
}
