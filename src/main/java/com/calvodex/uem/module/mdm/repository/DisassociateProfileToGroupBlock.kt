/*
 * Removes a set of profiles from one group by splitting them into three lists by profile type and
 * making one repository call per non-empty list. MDM policy, OEM and telecom-expense types each
 * use their own endpoint and request shape. Each call is started with async and awaited straight
 * away, so the calls run one after another in a fixed order, and a thrown exception stops the
 * later calls. Results are gathered in a list. The first error in call order wins; otherwise the
 * first response is returned.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.helper.ProfileIDsRequestModel
import com.calvodex.uem.module.mdm.helper.ProfileToGroupRequestModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Performs Profile disassociation to group
 *
 * @param profileObject - List of [ProfileObject]s to be disassociated from the group
 * @param groupID - id to be used for disassociating the profiles.
 * @return [ApiResponseSealed]
 */
suspend fun CoroutineScope.disassociateProfileToGroupBlock(
    profileObject: List<ProfileObject>,
    groupID: String,
    params: Map<String, String> = HashMap(),
    headers: Map<String, String> = HashMap(),
    apiResponse: ApiResponseListener
): ApiResponseSealed {
    // Profiles of any other type match none of the three filters and are skipped.
    val mdmPolicyProfileIDs = profileObject
        .filter { it.profileTypeEnum == MDMEnumTypes.ProfileType.MDM_POLICY }.map { it.profileId ?: "" }
    val managedAppControlProfileIDs = profileObject
        .filter { it.profileTypeEnum == MDMEnumTypes.ProfileType.OEM }.map { it.profileId ?: "" }
    val dataUsageProfileIDs = profileObject
        .filter { it.profileTypeEnum == MDMEnumTypes.ProfileType.TELECOM_EXP }.map { it.profileId ?: "" }

    val responses =
        mutableListOf<ApiResponseSealed>()

    // An empty list skips its call, so only the types present in the input reach the server.
    if (mdmPolicyProfileIDs.isNotEmpty()) {
        val apiCallJob = async {
            disassociateMDMPolicyProfilesFromGroup(
                groupID = groupID,
                mdmPolicyProfileIDs = mdmPolicyProfileIDs,
                params = params,
                headers = headers,
                apiResponse = apiResponse
            )
        }

        try {
            // await rethrows whatever the call threw, and this returns the default error at once,
            // so the later groups are not attempted.
            responses.add(apiCallJob.await())
        } catch (e: Exception) {
            return ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
        }
    }
    if (managedAppControlProfileIDs.isNotEmpty()) {
        val apiCallJob = async {
            MDMRepository.disassociateOEMProfileGroup(
                groupID = groupID,
                profileIDsRequestModel = ProfileIDsRequestModel(profileIds = managedAppControlProfileIDs),
                params = params,
                headers = headers,
                apiResponse = apiResponse
            )
        }
        try {
            responses.add(apiCallJob.await())
        } catch (e: Exception) {
            return ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
        }
    }
    // This endpoint takes the group as a one-element list beside the profile IDs, unlike the two
    // calls above.
    if (dataUsageProfileIDs.isNotEmpty()) {
        val apiCallJob = async {
            MDMRepository.disassociateDataUsageProfileGroup(
                disassociateProfileToGroupRequestModel = ProfileToGroupRequestModel(
                    groupIds = listOf(
                        groupID
                    ),
                    profileIds = dataUsageProfileIDs
                ),
                params = params,
                headers = headers,
                apiResponse = apiResponse
            )
        }

        try {
            responses.add(apiCallJob.await())
        } catch (e: Exception) {
            return ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
        }
    }

    // Errors are checked in call order. For example, if the policy call succeeds but the OEM call
    // returns an error, the OEM error is returned.
    responses.forEach { response ->
        if (response is ApiResponseSealed.Error) {
            return@disassociateProfileToGroupBlock response
        }
    }
    return try {
        // If no input profile matched any of the three types, the list is empty, first() throws
        // NoSuchElementException, and the default error is returned.
        responses.first()
    } catch (e: Exception) {
        ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
    }
}
