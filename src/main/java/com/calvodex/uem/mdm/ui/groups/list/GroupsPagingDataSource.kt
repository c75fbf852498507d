/*
 * Pages through the MDM groups list for the Paging library, twenty records per load, keyed by
 * record offset. Each load builds query options from the optional search text and group type,
 * starts the callback-based repository request and suspends on a deferred until a parser callback
 * completes it. The first page reports the server's total to the optional count callback, and that
 * total decides whether another page follows.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.mdm.ui.devices.CallbackInt
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.Group
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupsListModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.repository.MDMRepository

import kotlinx.coroutines.CompletableDeferred

class GroupsPagingDataSource(
    private val searchString: String?, private val groupType: MDMEnumTypes.GroupType?,
    private val groupsCount: CallbackInt?
) : PagingSource<Int, Group>() {

    /**
     * Any refresh restarts at offset 0 rather than near the last viewed item, so the list reloads
     * from the top.
     */
    override fun getRefreshKey(state: PagingState<Int, Group>): Int? {
        return 0
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Group> {
        return try {
            // The key is a record offset, not a page index, and the first load has no key.
            val page = params.key ?: 0

            val options = HashMap<String, String>()
            options["offset"] = page.toString()
            options["limit"] = "20"
            options["service"] = "mdm"
            // Null and empty search text both leave the search option out of the request.
            if (!searchString.isNullOrEmpty()) {
                options["search"] = searchString
            }
            groupType?.let { options["group_type"] = it.groupId }

            // Bridges the callback-based API call into this suspend function
            val deferred =
                CompletableDeferred<Pair<GroupsListModel?, ErrorModel?>>()

            MDMRepository.getGroupsList(options, apiResponseParser = object : APIResponseParser<GroupsListModel> {
                override fun onSuccess(response: GroupsListModel) {
                    deferred.complete(Pair(response, null))
                }

                override fun onFailure(errorModel: ErrorModel) {
                    deferred.complete(Pair(null, errorModel))
                }

            })

            val (result, error) = deferred.await()
            if (error != null) {
                // The server message may be null, giving an exception with no message.
                val msg = error.serverError?.actualError
                return LoadResult.Error(Exception(msg))
            }

            val totalRecordCount =
                result?.metadata?.totalRecordCount?.let { Utilities.toCheckedInt(it) } ?: 0
            // Only the first page reports the total, so appended pages do not fire the callback
            // again.
            if (page == 0) {
                groupsCount?.count(totalRecordCount)
            }
            // With 45 records, keys go 0, 20, 40, and then 40 + 20 = 60 is not below 45, so
            // loading ends; a missing total counts as 0 and stops after one page.
            val nextKey = if (page + 20 < totalRecordCount) {
                page + 20
            } else null

            val groups = result?.groups?.filterNotNull() ?: emptyList()

            // prevKey is null, so pages are only appended after the first.
            LoadResult.Page(groups, null, nextKey)
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
