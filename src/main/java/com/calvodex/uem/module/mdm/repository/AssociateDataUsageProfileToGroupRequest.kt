/*
 * Wraps group IDs and data usage profile IDs into a ProfileToGroupRequestModel and passes it, with
 * query params, headers and the listener, to MDMRepository, returning that call's
 * ApiResponseSealed unchanged.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.module.mdm.helper.ProfileToGroupRequestModel

suspend fun associateDataUsageProfileToGroupRequest(
    groupIDs: List<String>,
    dataUsageProfileIDs: List<String>,
    params: Map<String, String>,
    headers: Map<String, String>,
    apiResponse: ApiResponseListener
): ApiResponseSealed {
    // The constructor is positional: group IDs come first and profile IDs second, so swapping the
    // two lists would swap their roles in the request model.
    val associateDataUsageProfileToGroupRequest = ProfileToGroupRequestModel(
        groupIDs,
        dataUsageProfileIDs
    )

    return MDMRepository.associateDataUsageProfileToGroup(associateDataUsageProfileToGroupRequest,params,headers,apiResponse)

}
