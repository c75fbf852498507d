/*
 * Upgrades a group's profiles by splitting the given ProfileObjects by type, sending one request
 * per type that has IDs, and folding the responses into one ApiResponseSealed. MDM policy IDs go
 * through upgradeMdmPolicyGroups, OEM IDs through UpgradeOEMGroupsProfileRequest and
 * telecom-expense IDs through UpgradeDataUsageGroupsProfileRequest, all with the same group ID,
 * params, headers and listener. Each async block is awaited before the next one starts, so the
 * calls run one after another in that order.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.ProfileType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class UpgradeGroupsProfileBlock(
    private val profileObjects: List<ProfileObject>,
    private val groupId: String,
    private val params: Map<String, String>,
    private val headers: Map<String, String>,
    private val apiResponse: ApiResponseListener
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope): ApiResponseSealed {
        // Profiles whose type is none of these three are never sent, and a null profileId becomes
        // an empty string rather than being dropped.
        val oemProfileIds = profileObjects.filter {
            it.profileTypeEnum == ProfileType.OEM
        }.map { it.profileId ?: "" }

        val telecomExpenseProfileIds = profileObjects.filter {
            it.profileTypeEnum == ProfileType.TELECOM_EXP
        }.map { it.profileId ?: "" }

        val mdmPolicyProfileIds = profileObjects.filter {
            it.profileTypeEnum == ProfileType.MDM_POLICY
        }.map { it.profileId ?: "" }

        // Responses are kept in request order, so the first error found below comes from the
        // earliest failing type.
        val responses = arrayListOf<ApiResponseSealed>()
        if (mdmPolicyProfileIds.isNotEmpty()) {
            // Any exception thrown while making or awaiting a request ends the whole upgrade with
            // the default error, and the later types are not requested.
            try {
                coroutineScope.async {
                    upgradeMdmPolicyGroups(
                        groupID = groupId,
                        mdmPolicyProfileIDs = mdmPolicyProfileIds,
                        params = params,
                        headers = headers,
                        apiResponse = apiResponse
                    )
                }.await().run {
                    responses.add(this)
                }
            } catch (_: Exception) {
                return ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
            }
        }
        if (oemProfileIds.isNotEmpty()) {
            try {
                coroutineScope.async {
                    UpgradeOEMGroupsProfileRequest(
                        groupId = groupId,
                        appConfigProfileIds = oemProfileIds,
                        params = params,
                        headers = headers,
                        apiResponse = apiResponse
                    )()
                }.await().run {
                    responses.add(this)
                }
            } catch (_: Exception) {
                return ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
            }
        }
        if (telecomExpenseProfileIds.isNotEmpty()) {
            try {
                coroutineScope.async {
                    UpgradeDataUsageGroupsProfileRequest(
                        groupId = groupId,
                        dataUsageProfileIds = telecomExpenseProfileIds,
                        params = params,
                        headers = headers,
                        apiResponse = apiResponse
                    )()
                }.await().run {
                    responses.add(this)
                }
            } catch (_: Exception) {
                return ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
            }
        }
        // The first failed request wins; otherwise report the first response
        responses.forEach {
            if (it is ApiResponseSealed.Error) {
                return it
            }
        }
        // If no profile matched any of the three types, responses is empty and first() throws
        // NoSuchElementException, so the default error is returned; for example, a list holding
        // only profiles of other types yields that error.
        return try {
            responses.first()
        } catch (e: Exception) {
            ApiResponseSealed.Error(ErrorParser.defaultErrorHandler)
        }
    }
}
