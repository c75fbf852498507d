/*
 * Sends a device's app config profile IDs to the server through the OEM association call of
 * MDMRepository.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.module.mdm.helper.ProfileIDsRequestModel

/**
 * Wraps the IDs in a ProfileIDsRequestModel, hands the params, headers and listener on as given,
 * and returns what MDMRepository.associateOEMProfilesWithDevice returns.
 */
suspend fun associateProfilesWithDeviceAppConfigResponse(
    deviceID: String,
    appConfigProfileIDs: List<String>,
    params: Map<String, String>,
    headers: Map<String, String>,
    apiResponse: ApiResponseListener
): ApiResponseSealed =
    MDMRepository.associateOEMProfilesWithDevice(
        deviceID,
        ProfileIDsRequestModel(appConfigProfileIDs),
        params,
        headers,
        apiResponse
    )
