/*
 * Wraps MDM policy profile IDs in a ProfileIDsRequestModel and passes them, with params, headers
 * and listener, to MDMRepository's group upgrade call for groupID, returning its result.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.module.mdm.helper.ProfileIDsRequestModel

suspend fun upgradeMdmPolicyGroups(
    groupID: String, mdmPolicyProfileIDs: List<String>,
    params: Map<String, String>, headers: Map<String, String>,
    apiResponse: ApiResponseListener
): ApiResponseSealed {
    // An empty ID list is forwarded as is, because no check happens here.
    return MDMRepository.upgradeMDMPolicyGroupsProfile(
        groupID,
        ProfileIDsRequestModel(mdmPolicyProfileIDs),
        params,
        headers,
        apiResponse
    )
}
