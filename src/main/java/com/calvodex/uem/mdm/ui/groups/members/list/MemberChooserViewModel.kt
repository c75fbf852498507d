/*
 * Supplies a paged member list for a member-picker screen, drawing users or devices depending on
 * the group type given at construction. The search query LiveData drives the list: through
 * switchMap, each emitted query builds a fresh Pager that reads mdmFilter at that moment. A filter
 * therefore takes effect only on the next query emission, which the mdmFilter setter forces by
 * resetting the query. The paging sources report a total through a callback that lands in
 * itemCount.
 */
package com.calvodex.uem.mdm.ui.groups.members.list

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

import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.groups.members.source.MemberDevicesPagingDataSource
import com.calvodex.uem.mdm.ui.groups.members.source.MemberUsersPagingDataSource
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.dto.ListItemModel

class MemberChooserViewModel constructor(private val groupType: MDMEnumTypes.GroupType) : ViewModel() {

    var searchQuery = MutableLiveData<String?>(null)

    /**
     * Filled from the paging sources' count callback with postValue, so it can be set from a
     * background load thread.
     */
    val itemCount = MutableLiveData<Int>()

    fun clearSearchQuery() {
        searchQuery.value = null
    }

    // An empty filter is stored as no filter; every change reloads the list
    var mdmFilter: MDMFilters? = null
        set(value) {
            field = if (value != null && value.isEmpty()) {
                null
            } else {
                value
            }
            clearSearchQuery()
        }

    val listItems: LiveData<PagingData<ListItemModel>> = searchQuery.switchMap {
        // Only USER_GROUP reads users; every other group type falls to the device source.
        if (groupType == MDMEnumTypes.GroupType.USER_GROUP) {
            getMembersForUserGroup(it)
        } else {
            getMembersForDeviceGroup(it)
        }
    }

    private fun getMembersForUserGroup(searchString: String?): LiveData<PagingData<ListItemModel>> {
        return getUserPagingData({
            itemCount.postValue(it)
        }, searchString, mdmFilter).cachedIn(viewModelScope)
    }

    private fun getMembersForDeviceGroup(searchString: String?): LiveData<PagingData<ListItemModel>> {
        return getDevicesPagingData({
            itemCount.postValue(it)
        }, searchString, mdmFilter).cachedIn(viewModelScope)
    }


    private fun getUserPagingData(
        count: (Int) -> Unit,
        searchString: String?,
        filters: MDMFilters?
    ): LiveData<PagingData<ListItemModel>> {
        // With a page size of 25 and a prefetch distance of 15, the first load asks for 75 items
        // (Paging's default of three pages). The next page is requested once the list shows an
        // item within 15 of the loaded end, e.g. item 60.
        return Pager(PagingConfig(pageSize = 25, prefetchDistance = 15)) {
            MemberUsersPagingDataSource(count, searchString, filters)
        }.liveData
    }

    private fun getDevicesPagingData(
        count: (Int) -> Unit,
        searchString: String?,
        filters: MDMFilters?
    ): LiveData<PagingData<ListItemModel>> {
        return Pager(PagingConfig(pageSize = 25, prefetchDistance = 15)) {
            MemberDevicesPagingDataSource(count, searchString, filters)
        }.liveData
    }

}
