/*
 * Module-internal suspend wrapper for removing MDM policy profiles from a group, forwarding to
 * MDMRepository.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.module.mdm.helper.ProfileIDsRequestModel

/**
 * Wraps the MDM policy profile ids in ProfileIDsRequestModel and returns the repository result
 * unchanged. An empty id list is passed through as is.
 */
internal suspend fun disassociateMDMPolicyProfilesFromGroup(
    groupID: String,
    mdmPolicyProfileIDs: List<String>,
    params: Map<String, String>,
    headers: Map<String, String>,
    apiResponse: ApiResponseListener
): ApiResponseSealed {
    // The IDs go into the request body in the given order, duplicates kept.
    val requestModel = ProfileIDsRequestModel(mdmPolicyProfileIDs)
    // No exception is caught, so one thrown by the repository reaches the caller.
    return MDMRepository.disassociateMDMPolicyProfileGroup(
        groupID,
        requestModel,
        params,
        headers,
        apiResponse
    )
}
