/*
 * Associates a device with profiles of three kinds by splitting the list into ID lists and sending
 * each to its own call: MDM policy IDs to the MDM policy call, OEM IDs to the app-config call,
 * telecom IDs to the data-usage call. Every call gets the same params, headers and listener. The
 * collected results are then reduced to one ApiResponseSealed for the caller.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Sends one association request per profile type that has entries, in the fixed order MDM policy,
 * OEM, telecom. Profiles of any other type are ignored.
 */
internal suspend fun CoroutineScope.associateProfilesWithDeviceBlock(
    profileObject: List<ProfileObject>,
    deviceID: String,
    params: Map<String, String>,
    headers: Map<String, String>,
    apiResponse: ApiResponseListener
): ApiResponseSealed {
    // A profile without an ID is still sent, as an empty string, so each list has one entry per
    // profile of its type.
    val mdmPolicyIDs = profileObject.filter { it.profileTypeEnum == MDMEnumTypes.ProfileType.MDM_POLICY }
        .map { it.profileId ?: "" }
    val oemProfiles = profileObject.filter { it.profileTypeEnum == MDMEnumTypes.ProfileType.OEM }
        .map { it.profileId ?: "" }
    val telecomProfileIDs = profileObject.filter { it.profileTypeEnum == MDMEnumTypes.ProfileType.TELECOM_EXP }
        .map { it.profileId ?: "" }
    // One result per type that was sent, in send order, so index 0 belongs to the earliest type
    // with entries.
    val responses = ArrayList<ApiResponseSealed>()
    if (mdmPolicyIDs.isNotEmpty()) {
        try {
            val result = this.async {
                associateProfilesWithDeviceMdmPolicyResponse(deviceID, mdmPolicyIDs, params, headers, apiResponse)
            }
            // Awaiting right after starting means the requests run one after another: the OEM
            // request starts only once the MDM policy result is in.
            responses.add(result.await())
        } catch (err: Exception) {
            // A thrown exception becomes the default error and skips the remaining types. An Error
            // result does not, so later types still run.
            return ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
        }
    }
    // Entered only when at least one OEM profile was found; an empty list sends nothing for that
    // type.
    if (oemProfiles.isNotEmpty()) {
        try {
            val result = this.async {
                associateProfilesWithDeviceAppConfigResponse(deviceID, oemProfiles, params, headers, apiResponse)
            }
            responses.add(result.await())
        } catch (error: Exception) {
            return ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
        }
    }
    // Same pattern for telecom; with telecom profiles only, responses holds a single entry and
    // that result is returned as is.
    if (telecomProfileIDs.isNotEmpty()) {
        try {
            val result = this.async {
                associateProfilesWithDeviceDataUsageResponse(deviceID, telecomProfileIDs, params, headers, apiResponse)
            }
            responses.add(result.await())
        } catch (error: Exception) {
            return ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
        }
    }
    // The first Error in type order is returned, even if later types succeeded.
    for (result in responses) {
        // For example, policy Success, OEM Error and telecom Error returns the OEM Error.
        if (result is ApiResponseSealed.Error) {
            return result
        }
    }
    // With nothing of the three types, the list is empty, first() throws, and the default error is
    // returned. Otherwise the earliest type's Success is returned.
    return try {
        responses.first()
    } catch (err: Exception) {
        ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
    }
}
