/*
 * Pages through the groups linked to one device for the Paging library, twenty records per load,
 * keyed by record offset. Each load wraps the device id, association type, search text and
 * platform in a tree request and sends it with offset options through the callback-based
 * repository call. It then suspends on a deferred until a parser callback completes it. The
 * association type picks which list in the response becomes the page, and the first page reports
 * the total record count to the optional callback.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.mdm.ui.devices.CallbackInt
import com.calvodex.uem.mdm.ui.profiles.GroupOrProfileAssociationType
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.Group
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.TreeGroupListModel
import com.calvodex.uem.module.mdm.helper.DevicesTreeRequestModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.repository.MDMRepository

import kotlinx.coroutines.CompletableDeferred

class GroupsPagingDataSourceWithDeviceId(
    private val deviceId: String, private val searchString: String?,
    private val platform: MDMEnumTypes.DevicePlatformType?,
    private val groupOrProfileAssociationType: GroupOrProfileAssociationType,
    private val groupsCount: CallbackInt?
) : PagingSource<Int, Group>() {


    /**
     * A refresh always restarts at offset 0, so the list reloads from the top.
     */
    override fun getRefreshKey(state: PagingState<Int, Group>): Int? = 0

    override suspend fun load(
        params: PagingSource.LoadParams<Int>
    ): PagingSource.LoadResult<Int, Group> {
        return try {
            // The key is a record offset, and the first load has no key, so it starts at 0.
            val page = params.key ?: 0

            val options = HashMap<String, String>()
            options["offset"] = page.toString()
            options["limit"] = "20"
            options["service"] = "mdm"

            // Bridges the callback-based API call into this suspend function
            val deferred =
                CompletableDeferred<Pair<TreeGroupListModel?, ErrorModel?>>()

            val devicesTreeRequestModel = DevicesTreeRequestModel(
                listOf(deviceId),
                groupOrProfileAssociationType.apiValue, false,
                searchString.orEmpty(),
                listOf(platform?.platformID.orEmpty()),
            )

            MDMRepository.getDevicesTreeGroups(
                devicesTreeRequestModel,
                options,
                apiResponseParser = object : APIResponseParser<TreeGroupListModel> {
                    override fun onSuccess(response: TreeGroupListModel) {
                        deferred.complete(Pair(response, null))
                    }

                    override fun onFailure(errorModel: ErrorModel) {
                        deferred.complete(Pair(null, errorModel))
                    }
                })

            // The load suspends until either callback completes the deferred, and only the first
            // completion takes effect.
            val (result, error) = deferred.await()
            if (error != null) {
                val msg = error.serverError?.actualError
                // A missing server message yields an exception with a null message.
                return PagingSource.LoadResult.Error(Exception(msg))
            }

            val totalRecordCount =
                result?.metadata?.totalRecordCount?.let { Utilities.toCheckedInt(it) } ?: 0
            // Only the first page reports the total, so later appends leave the count alone.
            if (page == 0) {
                groupsCount?.count(totalRecordCount)
            }

            // With 30 records, keys go 0 and then 20, and 20 + 20 = 40 is not below 30, so loading
            // stops; a missing total counts as 0 and ends after one page.
            val nextKey =
                if (page + 20 < totalRecordCount) {
                    page + 20
                } else null

            val groupObjectList =
                if (groupOrProfileAssociationType == GroupOrProfileAssociationType.ASSOCIATED) {
                    result?.successfullyApplied
                } else {
                    result?.yetToApply
                }
            // Tree entries become Group, with member count filling memberCount. The domain is
            // always DEVICE_GROUP, whatever the entry's own groupType.
            val groups = groupObjectList?.filterNotNull()?.map { group ->
                Group(
                    groupId = group.groupId, name = group.groupName,
                    groupType = group.groupType,
                    memberCount = group.memberCount,
                    domain = MDMEnumTypes.GroupType.DEVICE_GROUP.groupName
                )
            } ?: emptyList()

            // prevKey is null, so the list only grows forward from offset 0.
            PagingSource.LoadResult.Page(groups, null, nextKey)
        } catch (e: Exception) {
            // Any exception thrown while building or sending the request, or while mapping the
            // response, becomes an error result instead of propagating to the pager.
            PagingSource.LoadResult.Error(e)
        }
    }
}
