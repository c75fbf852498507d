/*
 * Sends a device's MDM policy profile IDs to the server through the MDM policy association call of
 * MDMRepository.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.module.mdm.helper.ProfileIDsRequestModel

/**
 * Wraps the IDs in a ProfileIDsRequestModel, hands the params, headers and listener on as given,
 * and returns what MDMRepository.associateMDMPolicyProfilesWithDevice returns.
 */
suspend fun associateProfilesWithDeviceMdmPolicyResponse(
    deviceID: String,
    mdmPolicyProfileIDs: List<String>,
    params: Map<String, String>,
    headers: Map<String, String>,
    apiResponse: ApiResponseListener
): ApiResponseSealed =
    MDMRepository.associateMDMPolicyProfilesWithDevice(
        deviceID,
        ProfileIDsRequestModel(mdmPolicyProfileIDs),
        params,
        headers,
        apiResponse
    )
