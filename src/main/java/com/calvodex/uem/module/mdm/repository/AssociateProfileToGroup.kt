/*
 * Associates a mixed list of profiles with a set of groups by sorting their IDs into MDM policy,
 * OEM and telecom lists and sending one request for each list that isn't empty. Each async call is
 * awaited before the next starts, so the requests run one after another. All of them share the
 * same group IDs, params, headers and listener. The result is the first error response collected,
 * or otherwise the first response.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.associateProfileToGroupBlock(
    profileObject: List<ProfileObject>,
    groupIDs: List<String>,
    params: Map<String, String>,
    headers: Map<String, String>,
    apiResponse: ApiResponseListener
): ApiResponseSealed {
    // Profiles of any type other than these three are never sent. A null profileId is sent as an
    // empty string rather than skipped.
    val mdmPolicyProfileIds = profileObject.filter {
        it.profileTypeEnum == MDMEnumTypes.ProfileType.MDM_POLICY
    }.map {
        it.profileId ?: ""
    }
    val oemProfileIds = profileObject.filter {
        it.profileTypeEnum == MDMEnumTypes.ProfileType.OEM
    }.map {
        it.profileId ?: ""
    }
    val telecomProfileIds = profileObject.filter {
        it.profileTypeEnum == MDMEnumTypes.ProfileType.TELECOM_EXP
    }.map {
        it.profileId ?: ""
    }
    val responses = mutableListOf<ApiResponseSealed>()
    // A failed request stops the remaining ones and reports the default error
    if (mdmPolicyProfileIds.isNotEmpty()) {
        try {
            // Awaiting right after async keeps the calls sequential, so the OEM request starts
            // only after this one has returned.
            val responseCall = async {
                associateMDMPolicyProfileToGroupRequest(
                    groupIDs,
                    mdmPolicyProfileIds,
                    params,
                    headers,
                    apiResponse
                )
            }
            responses.add(responseCall.await())
        } catch (e: Exception) {
            return ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
        }
    }
    if (oemProfileIds.isNotEmpty()) {
        try {
            val responseCall = async {
                associateOEMProfileToGroupRequest(
                    groupIDs,
                    oemProfileIds,
                    params,
                    headers,
                    apiResponse
                )
            }
            responses.add(responseCall.await())
        } catch (e: Exception) {
            return ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
        }
    }
    if (telecomProfileIds.isNotEmpty()) {
        try {
            val responseCall = async {
                associateDataUsageProfileToGroupRequest(
                    groupIDs,
                    telecomProfileIds,
                    params,
                    headers,
                    apiResponse
                )
            }
            responses.add(responseCall.await())
        } catch (e: Exception) {
            return ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
        }
    }

    // If the MDM policy call succeeds but the OEM call returns Error, that Error is returned, even
    // though the policy association already went through.
    return responses.find {
        it is ApiResponseSealed.Error
    } ?: try {
        // When no profile has one of the three handled types, responses is empty. Then first()
        // throws NoSuchElementException, and the default error is returned.
        responses.first()
    } catch (e: Exception) {
        ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
    }

}
