/*
 * Packs group IDs and MDM policy profile IDs into a ProfileToGroupRequestModel and forwards it
 * with params, headers and the listener to MDMRepository, passing back its ApiResponseSealed as
 * is.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.module.mdm.helper.ProfileToGroupRequestModel

suspend fun associateMDMPolicyProfileToGroupRequest(
    groupIDs: List<String>,
    mdmPolicyProfileIDs: List<String>,
    params: Map<String, String>,
    headers: Map<String, String>,
    apiResponse: ApiResponseListener
): ApiResponseSealed {

     // Order matters: group IDs are the first argument and the policy profile IDs the second, so
     // swapping them would swap their roles in the request.
     val associateMDMPolicyProfileToGroupRequest = ProfileToGroupRequestModel(
            groupIDs,
            mdmPolicyProfileIDs
        )

        return MDMRepository.associateMDMPolicyProfileToGroup(associateMDMPolicyProfileToGroupRequest,params,headers,apiResponse)

}
