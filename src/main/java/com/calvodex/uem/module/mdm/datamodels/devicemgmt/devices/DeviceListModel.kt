/*
 * Models a device list response, pairing optional metadata with device details, and checks it
 * through the APIModelParser validation contract.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.network.APIModelParser
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.metadata.Metadata
import kotlinx.serialization.Serializable

@Serializable
data class DeviceListModel(
    val metadata: Metadata? = null,
    val devices: List<DeviceDetailModel>?=null
): APIModelParser {
    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        // An empty devices list still passes; only a null or missing list yields the default
        // failed-validation error.
        return if ( devices!=null){
            Pair(true, null)
        }
        else{
            ErrorParser.getDefaultErrorForFailedValidation(this)
        }
    }
}
