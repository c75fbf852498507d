/*
 * Thin suspend wrapper that turns a device's MDM policy profile IDs into the request body and
 * forwards the call to MDMRepository.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.module.mdm.helper.ProfileIDsRequestModel

/**
 * Sends the MDM policy profile IDs for one device in a single request and returns the repository
 * result unchanged.
 */
suspend fun disassociateMDMPolicyProfiles(
    deviceID: String,
    mdmPolicyProfileIDs: List<String>,
    params: Map<String, String>,
    headers: Map<String, String>,
    apiResponse: ApiResponseListener
): ApiResponseSealed {
    // Nothing is caught here, so an exception from the repository reaches the caller; IDs are
    // passed without checks for empty or duplicate entries.
    return MDMRepository.disassociateMDMPolicyProfilesWithDevice(
        deviceID = deviceID,
        profileIDsRequestModel = ProfileIDsRequestModel(profileIds = mdmPolicyProfileIDs),
        params = params,
        headers = headers,
        apiResponse = apiResponse
    )
}
