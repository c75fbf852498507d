/*
 * Holds the state behind a group's detail screen: the group's metadata and a paged, searchable,
 * filterable list of its members. The group metadata is fetched on demand into a StateFlow. The
 * member list is a switchMap over searchQuery, so each query change, including the clear done by
 * setting mdmFilter, builds a fresh Pager. Call setGroupId before the list is first collected so
 * the paging source sees the id. resetGroupId wipes the shown group's state so the next group
 * starts clean.
 */
package com.calvodex.uem.mdm.ui.groups.detail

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

import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.Member
import com.calvodex.uem.module.mdm.repository.MDMRepository

import kotlin.Pair

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GroupsDetailViewModel : ViewModel() {

    private var groupId: String? = null
    /**
     * A filter whose isEmpty is true is stored as null, so no filter parameters are sent. Clearing
     * the query pushes a new value through searchQuery, which rebuilds the member list with the
     * new filter. The setter uses setValue, so it must run on the main thread.
     */
    var mdmFilter: MDMFilters? = null
        set(value) {
            field = if (value?.isEmpty() == true) null else value
            clearSearchQuery()
        }

    /**
     * The first element is the error and the second is the detail; only one is set per result, and
     * null means nothing has loaded yet.
     */
    private val _groupMeta =
        MutableStateFlow<Pair<ErrorModel?, GroupDetailModel?>?>(null)
    val groupMeta: StateFlow<Pair<ErrorModel?, GroupDetailModel?>?> = _groupMeta.asStateFlow()
    val groupName = MutableLiveData<String?>(null)

    /**
     * The result arrives through the parser callbacks rather than a return value, and each result
     * replaces the previous one in groupMeta.
     */
    fun getGroupMeta(groupId: String) {
        viewModelScope.launch {
            val params = hashMapOf(
                "include" to "summary"
            )
            MDMRepository.getGroupDetail(groupId, params, apiResponseParser = object : APIResponseParser<GroupDetailModel> {
                    override fun onFailure(errorModel: ErrorModel) {
                        _groupMeta.update { Pair(errorModel, null) }
                    }

                    override fun onSuccess(response: GroupDetailModel) {
                        _groupMeta.update { Pair(null, response) }
                    }
                }
            )
        }
    }

    val fragmentShown = MutableLiveData<Int?>(null)

    fun setGroupId(groupId: String) {
        this.groupId = groupId
    }

    fun resetGroupId() {
        this.groupId = null
        // The next group opened must not show this group's name, counts, actions and member filter.
        _groupMeta.value = null
        groupName.value = null
        mdmFilter = null
    }

    /**
     * Null means no search. Each set, even to the same value, triggers a new member list.
     */
    var searchQuery: MutableLiveData<String?> = MutableLiveData(null)

    fun setSearchQuery(query: String?) {
        searchQuery.value = query
    }

    fun clearSearchQuery() {
        searchQuery.value = null
    }

    private fun getGroupsMembersPagingData(searchString: String?): LiveData<PagingData<Member>> {
        // groupId and mdmFilter are read each time a paging source is created. An unset id is sent
        // as an empty string, and a later setGroupId affects only new sources.
        return Pager(
            config = PagingConfig(pageSize = 25, prefetchDistance = 5, enablePlaceholders = false),
            pagingSourceFactory = { MembersPagingSource(groupId ?: "", hashMapOf(
                "include" to "memberdetails").apply {
                // Only the filter parts that are set become query parameters, so an all-null
                // filter adds nothing beyond memberdetails.
                mdmFilter?.run {
                    user?.let { put("user_type", it.userTypeID) }
                    deviceType?.let { put("device_type", it.deviceTypeID) }
                    platform?.let { put("platform_type", it.platformID) }
                    unassignedDeviceType?.let { put("device_group_unassigned", it) }
                }
            }, searchString) }
        ).liveData
    }

    /**
     * Caching in viewModelScope lets the loaded pages survive configuration changes for as long as
     * this view model lives.
     */
    fun getMembersList(searchString: String?): LiveData<PagingData<Member>> {
        return getGroupsMembersPagingData(searchString).cachedIn(viewModelScope)
    }

    /**
     * Each emitted query replaces the previous Pager, and the observer then receives paging data
     * from the new one only.
     */
    val membersList: LiveData<PagingData<Member>> = searchQuery.switchMap { query ->
        getMembersList(query)
    }
}
