/*
 * Pages the tree groups for one group or device from MDMRepository, 20 items at a time by offset.
 * load wraps the callback-based repository call in a CompletableDeferred, so the suspending load
 * waits until onSuccess or onFailure runs. The reply then becomes either a page or an error. The
 * association type sets both the filter value sent to the API and the list in the reply that is
 * shown. Paging runs forward only: prevKey is always null and a refresh starts again at offset 0.
 */
package com.calvodex.uem.mdm.ui.groups.actions.association.datasource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.profiles.GroupOrProfileAssociationType
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupObject
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.TreeGroupListModel
import com.calvodex.uem.module.mdm.helper.DevicesTreeRequestModel
import com.calvodex.uem.module.mdm.repository.MDMRepository
import kotlinx.coroutines.CompletableDeferred

class GroupsTreePagingSource(private val groupOrDeviceId: String,
                             private val profileType: GroupOrProfileAssociationType,
                             private val searchString: String?,
                             private val mdmFilters: MDMFilters?) : PagingSource<Int, GroupObject>() {

    override fun getRefreshKey(state: PagingState<Int, GroupObject>): Int? {
        // A refresh always reloads from the first page, whatever position was last viewed.
        return 0
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, GroupObject> {
        return try {
            // The first load has no key, so it starts at offset 0.
            val offset = params.key ?: 0
            val portalMap: HashMap<String, String> = HashMap()
            portalMap["offset"] = offset.toString()
            portalMap["limit"] = "20"

            val deferredResult = CompletableDeferred<Pair<TreeGroupListModel?, ErrorModel?>>()

            val payloadRequestModel = DevicesTreeRequestModel(
                deviceIds = listOf(groupOrDeviceId),
                filterButtonVal = profileType.apiValue,
                selectAll = false,
                search = searchString ?: "",
                platform_type = listOf(mdmFilters?.platform?.platformID ?: "")
            )

            MDMRepository.getDevicesTreeGroups(
                devicesTreeRequestModel = payloadRequestModel,
                params = portalMap,
                apiResponseParser = object : APIResponseParser<TreeGroupListModel> {
                    override fun onSuccess(response: TreeGroupListModel) {
                        deferredResult.complete(Pair(response, null))
                    }

                    override fun onFailure(errorModel: ErrorModel) {
                        deferredResult.complete(Pair(null, errorModel))
                    }
                }
            )

            // Suspends until one of the two parser callbacks completes the deferred.
            val results = deferredResult.await()
            if (results.second != null) {
                // An error model takes precedence over any data. Its message comes from
                // serverError.actualError, which may be null.
                LoadResult.Error(Exception(results.second?.serverError?.actualError))
            } else {
                // A missing total counts as 0, so no next page is offered.
                val totalRecords: Int = results.first?.metadata?.totalRecordCount?.let { Utilities.toCheckedInt(it) } ?: 0
                // Example: at offset 20 with 45 records, 40 < 45 gives nextKey 40. At offset 40,
                // 60 is not below 45, so nextKey is null and paging ends.
                val nextKey = if ((offset + 20) < totalRecords)
                    (offset + 20) else null

                LoadResult.Page(
                    data = if (profileType == GroupOrProfileAssociationType.ASSOCIATED)
                        results.first?.successfullyApplied?.filterNotNull() ?: listOf()
                    else results.first?.yetToApply?.filterNotNull() ?: listOf(),

                    prevKey = null,
                    nextKey = nextKey
                )
            }
        } catch (exception: Exception) {
            // Any exception thrown while building the request or awaiting the reply becomes an
            // error result instead of propagating out of load.
            LoadResult.Error(exception)
        }
    }

}
