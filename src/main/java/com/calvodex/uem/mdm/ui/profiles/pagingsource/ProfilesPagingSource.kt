/*
 * Loads profiles one page at a time for a single group or a single device, and uses offsets as
 * page keys. On each load, sourcePoint picks the group or the device tree request. The repository
 * gets a callback object, and the load suspends on a CompletableDeferred until that callback
 * completes it with a model or an error. A reported error becomes a thrown Exception, and every
 * exception becomes LoadResult.Error. The profile type picks which list of the response is
 * returned, and the total record count decides whether another page follows.
 */
package com.calvodex.uem.mdm.ui.profiles.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.calvodex.uem.framework.helper.Utilities.toCheckedInt
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.profiles.GroupOrProfileAssociationType
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.TreeProfileListModel
import com.calvodex.uem.module.mdm.helper.DevicesTreeRequestModel
import com.calvodex.uem.module.mdm.helper.GroupsTreeRequestModel
import com.calvodex.uem.module.mdm.repository.MDMRepository

import java.util.HashMap

import kotlinx.coroutines.CompletableDeferred

class ProfilesPagingSource(
    private val sourcePoint: ProfileSourcePoint,
    private val groupOrDeviceId: String,
    private val profileType: GroupOrProfileAssociationType,
    private val searchString: String?,
    private val mdmFilters: MDMFilters?
) : PagingSource<Int, ProfileObject>() {

    /**
     * Every refresh restarts from offset 0, whatever position the PagingState holds.
     */
    override fun getRefreshKey(state: PagingState<Int, ProfileObject>): Int? {
        return 0
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ProfileObject> {
        return try {

            // The first load has no key, so it starts at offset 0; later keys are offsets advanced
            // by 20.
            val offset = params.key ?: 0

            val parameters = HashMap<String, String>()
            parameters["offset"] = offset.toString()
            // Must stay equal to the step of 20 used for nextKey below, or pages would overlap or
            // skip records.
            parameters["limit"] = "20"

            // Bridges the callback-based repository call into this suspend function: either
            // callback completes it with the model or the error placed in the pair.
            val response = CompletableDeferred<Pair<TreeProfileListModel?, ErrorModel?>>()

            if (sourcePoint == ProfileSourcePoint.GROUPS) {
                MDMRepository.getGroupsTreeProfiles(
                    GroupsTreeRequestModel(
                        groupIds = listOf(groupOrDeviceId),
                        filterButtonVal = profileType.apiValue,
                        search = searchString ?: "",
                        platform_type = listOf(mdmFilters?.platform?.platformID ?: ""),
                        false
                    ),
                    parameters,
                    apiResponseParser = object : APIResponseParser<TreeProfileListModel> {
                        override fun onSuccess(response: TreeProfileListModel) {
                            deferredComplete(response)
                        }

                        private fun deferredComplete(result: TreeProfileListModel) {
                            response.complete(Pair(result, null))
                        }

                        override fun onFailure(errorModel: ErrorModel) {
                            response.complete(Pair(null, errorModel))
                        }

                    }
                )
            } else {
                MDMRepository.getDevicesTreeProfiles(
                    DevicesTreeRequestModel(
                        deviceIds = listOf(groupOrDeviceId),
                        filterButtonVal = profileType.apiValue,
                        false,
                        search = searchString ?: "",
                        platform_type = listOf(mdmFilters?.platform?.platformID ?: ""),
                    ),
                    parameters,
                    apiResponseParser = object : APIResponseParser<TreeProfileListModel> {
                        override fun onSuccess(response: TreeProfileListModel) {
                            deferredComplete(response)
                        }

                        private fun deferredComplete(result: TreeProfileListModel) {
                            response.complete(Pair(result, null))
                        }

                        override fun onFailure(errorModel: ErrorModel) {
                            response.complete(Pair(null, errorModel))
                        }

                    }
                )
            }

            // Suspends until onSuccess or onFailure completes the deferred.
            val results = response.await()

            if (results.second != null) {
                // Turns the server error into an exception so the catch block below reports it as
                // LoadResult.Error; the message may be null.
                throw Exception(results.second?.serverError?.actualError)
            }

            // A missing model, metadata or count yields 0, which makes nextKey null and ends
            // paging after this page.
            val totalCount = results.first?.metadata?.totalRecordCount?.toCheckedInt() ?: 0

            // Example: offset 40 with 55 records gives 60, which is not below 55, so nextKey is
            // null and this is the last page; with 65 records, nextKey is 60.
            val nextKey = (offset + 20).takeIf { it < totalCount }

            // ASSOCIATED returns the applied profiles, and any other type returns the profiles yet
            // to be applied; null entries are dropped either way.
            val data =
                if (profileType == GroupOrProfileAssociationType.ASSOCIATED) {
                    results.first?.successfullyApplied?.filterNotNull() ?: emptyList()
                } else {
                    results.first?.yetToApply?.filterNotNull() ?: emptyList()
                }

            LoadResult.Page(
                data = data,
                prevKey = null, // Only paging forward.
                nextKey = nextKey
            )
        } catch (e: Exception) {
            // Both reported failures and thrown errors end here, so the Paging library receives
            // the failure as a result rather than an exception.
            LoadResult.Error(e)
        }
    }
}
