/*
 * Loads one group's members page by page for the Paging library, using the numeric offset as the
 * page key. Each load builds the request parameters and calls the repository's group detail
 * lookup. A CompletableDeferred turns that lookup's success or failure callback into a suspending
 * result. A reported error or a thrown exception becomes LoadResult.Error; otherwise the members
 * and the next offset form a Page.
 */
package com.calvodex.uem.mdm.ui.groups.detail

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.Member
import com.calvodex.uem.module.mdm.repository.MDMRepository
import kotlinx.coroutines.CompletableDeferred

class MembersPagingSource(
    private val groupId: String,
    private val queryParams: HashMap<String, String>,
    private val searchString: String? = null
) : PagingSource<Int, Member>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Member> {
        // A null key means the first load, which starts at offset 0.
        val offset = params.key ?: 0
        val updatedParams = HashMap<String, String>()
        updatedParams["offset"] = offset.toString()
        updatedParams["limit"] = "20"
        searchString?.takeIf { !it.isNullOrEmpty() }?.let {
            updatedParams["search"] = it
        }
        // Entries in queryParams are copied last, so they replace offset, limit or search when
        // they share a key.
        updatedParams.putAll(queryParams)

        return try {
            val groupDetailsResponse = CompletableDeferred<Pair<GroupDetailModel?, ErrorModel?>>()
            MDMRepository.getGroupDetail(
                groupID = groupId,
                params = updatedParams,
                apiResponseParser = object : APIResponseParser<GroupDetailModel> {
                    override fun onSuccess(response: GroupDetailModel) {
                        groupDetailsResponse.complete(Pair(response, null))
                    }

                    override fun onFailure(errorModel: ErrorModel) {
                        groupDetailsResponse.complete(Pair(null, errorModel))
                    }
                })
            val groupDetailsResponsePair = groupDetailsResponse.await()
            groupDetailsResponsePair.second?.let {
                return LoadResult.Error(Exception(it.serverError?.actualError))
            }

            // A missing record count is taken as zero, which ends paging after this page.
            val totalCount = groupDetailsResponsePair.first?.associated?.metadata?.totalRecordCount?.let {
                Utilities.toCheckedInt(it)
            } ?: 0

            // With 45 records, offset 20 gives key 40, and offset 40 gives null because 60 is not
            // below 45.
            val nextKey: Int? =
                if (offset + 20 < totalCount) offset + 20 else null

            LoadResult.Page(
                data = groupDetailsResponsePair.first?.associated?.members?.filterNotNull() ?: emptyList(),
                prevKey = null, // Disabling pagination for previous page
                nextKey = nextKey
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /**
     * Refreshing always reloads from offset 0, whatever position the list had reached.
     */
    override fun getRefreshKey(state: PagingState<Int, Member>): Int? {
        return 0
    }
}
