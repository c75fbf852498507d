/*
 * Wraps the data usage profile IDs in a ProfileIDsRequestModel and passes them, with the params,
 * headers and listener, to MDMRepository's device disassociation call, returning its result
 * directly.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.module.mdm.helper.ProfileIDsRequestModel

suspend fun disassociateDataUsageProfiles(
    deviceID: String, dataUsageProfileIDs: List<String>,
    params: Map<String, String>, headers: Map<String, String>,
    apiResponse: ApiResponseListener
): ApiResponseSealed {
    // Nothing is checked here, so an empty ID list still leads to a request.
    return MDMRepository.disassociateDataUsageProfilesWithDevice(
        deviceID,
        ProfileIDsRequestModel(dataUsageProfileIDs),
        params,
        headers,
        apiResponse
    )
}
