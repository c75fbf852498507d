/*
 * Splits a device's profiles by type into MDM policy, OEM and TELECOM_EXP (data usage) ID lists,
 * ignoring any other type, and sends a disassociation request for each non-empty list in that
 * order. Results are collected in request order. A thrown exception yields the default error.
 * Otherwise the first Error result is returned, or else the first result. When no request was
 * made, the default error is returned.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun disassociateProfilesWithDeviceBlock(
    profileObject: List<ProfileObject>,
    deviceID: String, params: Map<String, String>,
    headers: Map<String, String>,
    apiResponse: ApiResponseListener
): ApiResponseSealed {
    val mdmPolicyIDList =
        profileObject.filter { it.profileTypeEnum == MDMEnumTypes.ProfileType.MDM_POLICY }.map {
            // A profile with a null ID is kept as an empty string rather than dropped.
            it.profileId ?: ""
        }
    val oemProfileIDList = profileObject.filter { it.profileTypeEnum == MDMEnumTypes.ProfileType.OEM }.map {
        it.profileId ?: ""
    }
    val dataUsageProfileIDs =
        profileObject.filter { it.profileTypeEnum == MDMEnumTypes.ProfileType.TELECOM_EXP }.map {
            it.profileId ?: ""
        }

    val deferredResults = mutableListOf<ApiResponseSealed>()

    try {

        coroutineScope {

            if (mdmPolicyIDList.isNotEmpty()) {
                val disassociateMDMPoliciesDeferred = async {
                    disassociateMDMPolicyProfiles(
                        deviceID,
                        mdmPolicyIDList,
                        params,
                        headers,
                        apiResponse
                    )
                }
                // Each async is awaited immediately, so each request finishes before the next one
                // starts and they never overlap.
                deferredResults.add(disassociateMDMPoliciesDeferred.await())

            }
            if (oemProfileIDList.isNotEmpty()) {
                val disassociateOEMProfilesDeferred = async {
                    disassociateOemProfiles(
                        deviceID,
                        oemProfileIDList,
                        params,
                        headers,
                        apiResponse
                    )
                }
                deferredResults.add(disassociateOEMProfilesDeferred.await())
            }
            if (dataUsageProfileIDs.isNotEmpty()) {
                val disassociateDataUsageProfilesDeferred = async {
                    disassociateDataUsageProfiles(
                        deviceID,
                        dataUsageProfileIDs,
                        params,
                        headers,
                        apiResponse
                    )
                }
                deferredResults.add(disassociateDataUsageProfilesDeferred.await())
            }
        }
    } catch (e: Exception) {
        // Any exception thrown inside the scope discards the results gathered so far.
        return ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
    }
    // Example: results [Success, Error] return the Error, even though the policy request
    // succeeded.
    for (deferredResult in deferredResults) {
        if (deferredResult is ApiResponseSealed.Error) {
            return deferredResult
        }
    }
    return try {
        // first() throws when nothing was requested, for example with an empty profile list or
        // only other types, and that is mapped to the default error.
        deferredResults.first()
    } catch (e: Exception) {
        ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
    }

}
