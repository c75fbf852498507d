/*
 * Sends a device's data usage profile IDs to the server through the data usage association call of
 * MDMRepository.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.module.mdm.helper.ProfileIDsRequestModel

/**
 * Wraps the IDs in a ProfileIDsRequestModel, hands the params, headers and listener on as given,
 * and returns what MDMRepository.associateDataUsageProfilesWithDevice returns.
 */
suspend fun associateProfilesWithDeviceDataUsageResponse(
    deviceID: String,
    dataUsageProfileIDs: List<String>,
    params: Map<String, String>,
    headers: Map<String, String>,
    apiResponse: ApiResponseListener
): ApiResponseSealed =
    MDMRepository.associateDataUsageProfilesWithDevice(
        deviceID,
        ProfileIDsRequestModel(dataUsageProfileIDs),
        params,
        headers,
        apiResponse
    )
