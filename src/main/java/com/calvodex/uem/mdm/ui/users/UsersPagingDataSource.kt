/*
 * Loads users page by page for Paging, keyed by record offset. Each load builds query parameters
 * and calls MDMRepository.getUsersList with a callback. It then suspends on a CompletableDeferred
 * until the success or failure callback completes it. The first page also reports the server's
 * total record count through usersCount, and that total decides when paging stops.
 */
package com.calvodex.uem.mdm.ui.users

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.mdm.ui.devices.CallbackInt
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UserDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UsersListModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.repository.MDMRepository
import kotlinx.coroutines.CompletableDeferred

class UsersPagingDataSource(
    private val searchString: String?,
    private val userType: MDMEnumTypes.UserType?,
    private val usersCount: CallbackInt?
) :
    PagingSource<Int, UserDetailModel>() {
    /**
     * Every refresh restarts from offset 0, whatever position was visible.
     */
    override fun getRefreshKey(state: PagingState<Int, UserDetailModel>): Int? {
        return  0
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, UserDetailModel> {
        return try {
            val offset = params.key ?: 0
            val queryMap: MutableMap<String, String> = HashMap()
            queryMap["offset"] = offset.toString()
            // The page size is fixed at 20, the same step that is added to the offset below.
            queryMap["limit"] = 20.toString()
            queryMap["service"] = "mdm"
            if (!searchString.isNullOrEmpty()) {
                queryMap["search"] = searchString
            }
            if (userType != null)
                queryMap["user_type"] = userType.userTypeID

            // Completed once by whichever callback runs, and the await below suspends until then.
            val response = CompletableDeferred<Pair<UsersListModel?, ErrorModel?>>()
            MDMRepository.getUsersList(queryMap, emptyMap(), object :APIResponseParser<UsersListModel>{
                override fun onSuccess(responseObject: UsersListModel) {
                    response.complete(responseObject to null)
                }

                override fun onFailure(errorModel: ErrorModel) {
                    response.complete(null to errorModel)
                }

            })
            val (responseObject, errorModel) = response.await()

            if (errorModel != null) {
                // The message comes from serverError?.actualError and may be null.
                return LoadResult.Error(
                    Exception(
                        errorModel.serverError?.actualError
                    )
                )
            }

            // A missing metadata count becomes 0, which makes nextKey null and ends paging after
            // this page.
            val totalCount = responseObject?.metadata?.totalRecordCount?.let {
                Utilities.toCheckedInt(
                    it
                )
            } ?: 0
            if (offset == 0)
                usersCount?.count(totalCount)
            // With 45 total records, loads run at offsets 0, 20 and 40. At 40 the next offset, 60,
            // is not below 45, so nextKey is null. prevKey is always null, so pages are only
            // appended.
            val nextOffset = offset + 20
            LoadResult.Page(
                data = responseObject?.users?.filterNotNull() ?: emptyList(),
                prevKey = null,
                nextKey = nextOffset.takeIf { it < totalCount }
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
