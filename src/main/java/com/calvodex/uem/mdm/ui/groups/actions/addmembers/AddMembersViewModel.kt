/*
 * Holds the state for the add-members screen. Every new search value makes the paged list rebuild
 * a Pager, which reads the current filters and search text. Changing the filters clears the
 * search, and that emission is what makes the list reload with the new filters. The adding step
 * runs apart from paging and reports its result through memberAddResponse.
 */
package com.calvodex.uem.mdm.ui.groups.actions.addmembers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.module.mdm.helper.AddMembersToGroupRequestModel
import com.calvodex.uem.module.mdm.repository.MDMRepository
import com.calvodex.uem.uisdk.dto.ListItemModel

import kotlinx.coroutines.launch

class AddMembersViewModel(private val groupId: String) : ViewModel() {
    var mdmFilter: MDMFilters? = null
        set(value) {
            // An empty filter set is stored as null, so the data source adds no filter parameters.
            // The filter is only read when a Pager is built, so the search is cleared here to
            // force that rebuild. This uses setValue and must run on the main thread.
            field = if (value?.isEmpty() == true) null else value
            clearSearchQuery()
        }
    var searchQuery = MutableLiveData<String?>(null)
    val itemCount = MutableLiveData<Int>()

    fun clearSearchQuery(){
        searchQuery.value = null
    }

    /**
     * Null until the first add attempt. After that it holds an error with false, or null with
     * true.
     */
    val memberAddResponse = MutableLiveData<Pair<ErrorModel?, Boolean>>(null)

    /**
     * Each new query switches to a fresh paged LiveData, and the previous one stops being
     * observed.
     */
    val listItems = searchQuery.switchMap {
        getMembersForGroup(it)
    }

    private fun getMembersForGroup(searchString: String?): LiveData<PagingData<ListItemModel>> {
        return getPagingData({
            // postValue is used because the data source invokes this from inside its suspending
            // load, which may not run on the main thread.
            itemCount.postValue(it)
        }, searchString, mdmFilter).let {
            // The loaded pages are cached in viewModelScope, so re-observing the list does not
            // reload it from the server.
            it.cachedIn(viewModelScope)
        }
    }

    private fun getPagingData(count: (Int) -> Unit, searchString: String?, filters: MDMFilters?) =
        Pager(
            config = PagingConfig(
                pageSize = 25,
                prefetchDistance = 15
            )
        ) {
            // The factory creates a new data source each time the pager needs one, and each one
            // captures the current filters and search string.
            AddMembersPagingDataSource(count, groupId, searchString, filters)
        }.liveData

    fun addMembersToGroup(memberIds: Set<String>) {
        viewModelScope.launch {
            // Every selected id is sent in one request aimed only at this view model's group.
            val requestModel =
                AddMembersToGroupRequestModel(
                    memberIds = memberIds.toList(),
                    groupIds = listOf(groupId)
                )

            val onResult = object : ApiResponseListener {
                override fun onFailure(errorModel: ErrorModel) {
                    memberAddResponse.postValue(Pair(errorModel, false))
                }

                override fun onSuccess(successResponse: SuccessResponse) {
                    memberAddResponse.postValue(Pair(null, true))
                }

            }
            MDMRepository.addMembersToGroup(
                addMembersToGroupRequestModel = requestModel,
                apiResponse = onResult
            )
        }
    }

}
