/*
 * Wraps the IDs in appConfigProfileIDs in a ProfileIDsRequestModel and passes them, with params,
 * headers and listener, to MDMRepository's OEM disassociation call, returning its result directly.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.module.mdm.helper.ProfileIDsRequestModel

suspend fun disassociateOemProfiles(
    deviceID: String, appConfigProfileIDs: List<String>,
    params: Map<String, String>, headers: Map<String, String>,
    apiResponse: ApiResponseListener
): ApiResponseSealed {
    // The IDs are sent as OEM profile IDs, and an empty list is not filtered out here.
    return MDMRepository.disassociateOEMProfilesWithDevice(
        deviceID,
        ProfileIDsRequestModel(appConfigProfileIDs),
        params,
        headers,
        apiResponse
    )
}
