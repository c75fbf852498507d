/*
 * Pages through the MDM users API for a group-members list and turns each user into a list row for
 * the Paging library. Each load builds query parameters from the offset key, the optional
 * user-type filter and the search text. It then calls the callback-based repository and suspends
 * until the callback answers. On success it reports the total count through the count callback and
 * returns a page; a server error or a thrown exception returns LoadResult.Error.
 */
package com.calvodex.uem.mdm.ui.groups.members.source

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UsersListModel
import com.calvodex.uem.module.mdm.repository.MDMRepository
import com.calvodex.uem.uisdk.dto.ListItemModel
import kotlinx.coroutines.CompletableDeferred
import java.io.IOException

class MemberUsersPagingDataSource(
    private val count: (Int) -> Unit,
    private val searchString: String? = null,
    private val filters: MDMFilters? = null,
) : PagingSource<Int, ListItemModel>() {

    private val className = "DevicePagingDataSource"
    /**
     * Refresh always restarts from offset 0, so an invalidation reloads the list from the first
     * page rather than near the last viewed item.
     */
    override fun getRefreshKey(state: PagingState<Int, ListItemModel>): Int {
        return 0
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ListItemModel> {
        try {
            // The key is a record offset, not a page number; the first load has no key and starts
            // at 0.
            val offset = params.key ?: 0
            val urlParams = HashMap<String, String>()
            urlParams["service"] = "mdm"
            urlParams["offset"] = offset.toString()
            // This page size must match the step of 20 used for the next key at the end of load.
            urlParams["limit"] = "20"
            urlParams["include"] = "aduser"
            filters?.user?.let {
                urlParams["user_type"] = it.userTypeID
            }

            if (!searchString.isNullOrEmpty()) {
                urlParams["search"] = searchString
            }

            // Bridges the repository's callback into this suspend function: the await below
            // suspends until onSuccess or onFailure completes it with the list or the error.
            val getApiResponse = CompletableDeferred<Pair<UsersListModel?, ErrorModel?>>()
            val response: APIResponseParser<UsersListModel> = object :
                APIResponseParser<UsersListModel> {
                override fun onFailure(errorModel: ErrorModel) {
                    MDMLogger.info(className, "UsersFetchFailedForMembers"+errorModel.serverError.actualError)
                    getApiResponse.complete(Pair(null, errorModel))
                }

                override fun onSuccess(response: UsersListModel) {
                    MDMLogger.info(className, "UsersFetchSuccess")
                    getApiResponse.complete(Pair(response, null))
                }
            }
            MDMRepository.getUsersList(urlParams, emptyMap(), response)
            val usersResponse = getApiResponse.await()
            val usersErrorModel = usersResponse.second
            if (usersErrorModel == null) {
                val usersResponseModel = usersResponse.first
                // A missing total counts as 0, which also makes the next key null, so paging stops
                // after this page.
                val totalRecords = usersResponseModel?.metadata?.totalRecordCount?.let { Utilities.toCheckedInt(it) } ?: 0
                count(totalRecords)

                // Names longer than 25 characters are cut and marked with an ellipsis
                val users = usersResponseModel?.users?.filterNotNull()?.map {
                    // Domain names are also cut to 25 characters but get no ellipsis, and a
                    // non-null domain selects the AD user icon.
                    ListItemModel(
                        id = it.userId ?: "",
                        primaryInfo = it.userName?.take(25)?.let { if (it.length == 25) "$it…" else it } ?: "",
                        secondaryInfo = it.domainName?.take(25) ?: "",
                        backgroundImg = CommonUtil.getBackgroundImg(),
                        icon = if(it.domainName != null) R.drawable.ad_user_icon else R.drawable.user_icon
                    )
                } ?: emptyList()

                // There is no previous key, so pages only append forward. For example, offset 20
                // with 55 records gives a next key of 40; offset 40 gives 60, which is not below
                // 55, so null ends the list.
                return LoadResult.Page(users, null, if ((offset + 20) < totalRecords) (offset+20) else null)
            } else {
                return LoadResult.Error(Exception(usersErrorModel.serverError?.actualError))
            }

        } catch (exception: IOException) {
            return LoadResult.Error(exception)
        } catch (exception: Exception) {
            return LoadResult.Error(exception)
        }
    }
}
