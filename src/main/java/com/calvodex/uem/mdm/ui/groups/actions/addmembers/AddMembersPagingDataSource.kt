/*
 * Pages through the members that can still be added to one group and turns each into a list row.
 * Each load turns the offset key, filters and search text into query parameters. It then wraps the
 * callback-based repository call in a CompletableDeferred and suspends until that callback
 * completes it. The server's total record count goes to the count callback and decides whether
 * another page exists. Members become user rows or device rows depending on the group's type.
 */
package com.calvodex.uem.mdm.ui.groups.actions.addmembers

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.calvodex.uem.framework.helper.Utilities.toCheckedInt
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupDetailModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.DevicePlatformType.Companion.setPlatformTypeByID
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.GroupType
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.GroupType.Companion.getGroupTypeByID
import com.calvodex.uem.module.mdm.repository.MDMRepository
import com.calvodex.uem.uisdk.dto.ListItemModel

import java.io.IOException

import kotlinx.coroutines.CompletableDeferred

/**
 * [PagingSource] that loads the members which can be added to a group
 * @property count (Int) - callback receiving the total number of available members
 */
class AddMembersPagingDataSource(
    private val count: (Int) -> Unit,
    private val groupId: String,
    private val searchString: String? = null,
    private val filters: MDMFilters? = null
) : PagingSource<Int, ListItemModel>() {

    /**
     * Tag passed to MDMLogger for both the success and failure messages.
     */
    private val className = "MembersPagingDataSource"

    /**
     * A refresh always restarts from offset 0, not from the position the user had scrolled to.
     */
    override fun getRefreshKey(state: PagingState<Int, ListItemModel>): Int {
        return 0
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ListItemModel> {
        return try {
            // The key is a record offset, not a page number, and it is null on the first load.
            val offset = params.key ?: 0

            val queryParams = HashMap<String, String>()
            queryParams["service"] = "mdm"
            queryParams["offset"] = "$offset"
            // The page size is fixed at 20 here and ignores the load size in params, so the offset
            // arithmetic below must use the same 20.
            queryParams["limit"] = "20"
            queryParams["include"] = "available"
            // Only filters that are set add a parameter, and a null filter object adds none.
            filters?.apply {
                user?.let { queryParams["user_type"] = it.userTypeID }
                deviceType?.let { queryParams["device_type"] = it.deviceTypeID }
                platform?.let { queryParams["platform_type"] = it.platformID }
                unassignedDeviceType?.let { queryParams["device_group_unassigned"] = it }
            }
            if (!searchString.isNullOrEmpty()) queryParams["search"] = searchString

            // It holds either a response or an error, never both, so the check below only needs to
            // test the error side.
            val deferredResult: CompletableDeferred<Pair<GroupDetailModel?,ErrorModel?>> = CompletableDeferred()
            object: APIResponseParser<GroupDetailModel>{
                override fun onSuccess(response: GroupDetailModel) {
                    MDMLogger.info(className, "UsersFetchSuccess")
                    deferredResult.complete(Pair(response,null))
                }

                override fun onFailure(errorModel: ErrorModel) {
                    MDMLogger.info(
                        className,
                        "UsersFetchFailedForMembers" +
                                errorModel.serverError.actualError
                    )
                    deferredResult.complete(Pair(null,errorModel))
                }
            }.apply {
                // The parser object passes itself as the callback, and the await below suspends
                // until onSuccess or onFailure completes the deferred.
                MDMRepository.getGroupDetail(groupId, queryParams, emptyMap(),this)
            }
            val groupDetailWithError = deferredResult.await()

            // A server failure becomes a Paging error result carrying the server's error text, so
            // the list shows its error state instead of throwing.
            if (groupDetailWithError.second != null) {
                val errorModel = groupDetailWithError.second
                LoadResult.Error(Exception(errorModel?.serverError?.actualError))
            } else {
                val recordCount = groupDetailWithError.first
                    ?.available?.metadata?.totalRecordCount?.toCheckedInt() ?: 0
                // The total is reported on every successful page, so the shown count follows the
                // latest response.
                count(recordCount)
                val nextRecordOffset = offset + 20
                // Example: with 45 records, offset 0 gives next key 20, offset 20 gives 40, and
                // offset 40 gives 60, which is not below 45, so the key is null and paging stops.
                val nextKey = if (nextRecordOffset < recordCount) nextRecordOffset else null

                // Names are cut to 40 characters; cut ones end with an ellipsis
                val listItemModels =
                    groupDetailWithError.first?.let { groupDetailModel ->
                        groupDetailModel.available?.members?.filterNotNull()
                            ?.map { member ->
                                if (groupDetailWithError.first?.groupType.orEmpty()
                                        .getGroupTypeByID() == GroupType.USER_GROUP
                                ) {
                                    // In user groups, rows are keyed by userId, and these ids are
                                    // what the view model later sends when adding members.
                                    ListItemModel(
                                        id = member.userId.orEmpty(),
                                        primaryInfo = member.userName?.take(40)?.let {
                                            if (it.length == 40) "$it\u2026" else it
                                        }.orEmpty(),
                                        secondaryInfo = member.domainName?.take(40).orEmpty(),
                                        backgroundImg = CommonUtil.getBackgroundImg(),
                                        icon = if (member.domainName != null && member.domainName.equals("mdm", ignoreCase = true)
                                                .not()
                                        ) R.drawable.ad_user_icon
                                        else R.drawable.user_icon
                                    )
                                } else {
                                    // Any group type other than USER_GROUP is treated as a device
                                    // group and keyed by deviceId.
                                    ListItemModel(
                                        id = member.deviceId.orEmpty(),
                                        primaryInfo = member.deviceName?.take(40)?.let {
                                            if (it.length == 40) "$it\u2026" else it
                                        }.orEmpty(),
                                        secondaryInfo = member.model?.take(40).orEmpty(),
                                        backgroundImg = CommonUtil.getBackgroundImg(),
                                        icon = CommonUtil.getDeviceImage(
                                            member.platformTypeId.orEmpty()
                                                .setPlatformTypeByID()
                                        )
                                    )
                                }
                            }
                    }.orEmpty()

                // prevKey is always null, so this source only pages forward from where the refresh
                // started.
                LoadResult.Page(
                    data = listItemModels,
                    prevKey = null,
                    nextKey = nextKey
                )
            }
        } catch (exception: IOException) {
            LoadResult.Error(exception)
        } catch (exception: Exception) {
            // Any other exception, including one thrown by the repository call, is turned into an
            // error result rather than crashing the load.
            LoadResult.Error(exception)
        }
    }

}
