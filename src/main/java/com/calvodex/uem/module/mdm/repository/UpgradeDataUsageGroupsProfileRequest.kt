/*
 * Wraps one call to MDMRepository.upgradeDataUsageGroupsProfile as an invokable object: the
 * constructor holds the group ID, data-usage profile IDs, params, headers and listener, and
 * invoke() packs the IDs into a ProfileIDsRequestModel and returns whatever the repository call
 * returns.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.module.mdm.helper.ProfileIDsRequestModel

class UpgradeDataUsageGroupsProfileRequest(
    private val groupId: String,
    private val dataUsageProfileIds: List<String>,
    private val params: Map<String, String>,
    private val headers: Map<String, String>,
    private val apiResponse: ApiResponseListener,
) {
    suspend operator fun invoke(): ApiResponseSealed {
        return MDMRepository.upgradeDataUsageGroupsProfile(
            groupID = groupId,
            profileIDsRequestModel = ProfileIDsRequestModel(
                profileIds = dataUsageProfileIds
            ),
            params = params,
            headers = headers,
            apiResponse = apiResponse
        )
    }
}
