/*
 * Builds a ProfileToGroupRequestModel from group IDs and app config profile IDs and hands it, with
 * params, headers and the listener, to MDMRepository.associateOEMProfileToGroup, returning that
 * result directly.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.module.mdm.helper.ProfileToGroupRequestModel

suspend fun associateOEMProfileToGroupRequest(
    groupIDs: List<String>,
    appConfigProfileIDs: List<String>,
    params: Map<String, String>,
    headers: Map<String, String>,
    apiResponse: ApiResponseListener
): ApiResponseSealed {
    // Arguments are positional, group IDs first and profile IDs second, so their order decides
    // which list plays which role.
    val associateMDMPolicyProfileToGroupRequest = ProfileToGroupRequestModel(
        groupIDs,
        appConfigProfileIDs
    )
    return MDMRepository.associateOEMProfileToGroup(associateMDMPolicyProfileToGroupRequest,params,headers,apiResponse)

}
