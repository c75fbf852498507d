/*
 * Holds the state of a paged groups list: either all groups filtered by group type, or the groups
 * associated with one device, along with a search query and a total count. Each value set on
 * searchQuery makes groups switch to a newly built Pager. That Pager reads deviceId and
 * groupFilter at that moment, so changing the device or the filter only takes effect because both
 * also clear the search query. The data source reports its total through a callback that feeds
 * groupsCount.
 */
package com.calvodex.uem.mdm.ui.groups.list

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

import com.calvodex.uem.mdm.ui.devices.CallbackInt
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.profiles.GroupOrProfileAssociationType
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.Group
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes

class GroupsViewModel : ViewModel() {

    var searchQuery = MutableLiveData<String?>(null)
    var deviceId = MutableLiveData<String?>(null)

    // Only keeps a filter that has a group type; any change resets the search query
    var groupFilter: MDMFilters? = null
        set(value) {
            field = when(value?.groupType){
                null -> null
                else -> value
            }
            clearSearchQuery()
        }
    val groupsCount = MutableLiveData<Int>()
    var refreshAdapter = MutableLiveData(false)

    val profileAction = MutableLiveData<Int?>(null)
    /**
     * switchMap runs again on every value set, even a repeated one, and the new LiveData replaces
     * the old list; a null deviceId falls back to "" and selects the all-groups source.
     */
    val groups = searchQuery.switchMap {
        getGroupsList(deviceId.value ?: "", it)
    }

    fun clearSearchQuery() {
        searchQuery.value = null
    }

    /**
     * The view model is shared by the activity's groups lists, so a list shown for another device
     * (or for all groups) rebuilds the paged list instead of reusing the last one.
     */
    fun setValueForDeviceId(deviceId: String) {
        if (this.deviceId.value == deviceId) return
        this.deviceId.value = deviceId
        clearSearchQuery()
    }

    /**
     * Reloads the groups list the next time it is observed, e.g. after a group was deleted.
     */
    fun refreshGroupsList(groupTypeId: String) {
        refreshAdapter.value = true
    }

    fun setSearchQuery(query: String?) {
        searchQuery.value = query
    }

    fun resetDeviceIdValue() {
        deviceId.value = null
    }

    /**
     * For example, deviceId "" goes to the group-type source and "42" goes to the
     * device-associated one. cachedIn keeps the loaded pages in viewModelScope, so an observer
     * that subscribes again gets them without a reload.
     */
    private fun getGroupsList(
        deviceId: String,
        searchString: String? = null
    ): LiveData<PagingData<Group>> {
        return if (deviceId.isNotEmpty())
            getGroupsPagingDataWithDeviceId(searchString, object : CallbackInt {
                override fun count(count: Int) {
                    // Unlike setting value, postValue may be called from any thread, so the
                    // callback need not run on the main thread.
                    groupsCount.postValue(count)
                }
            }).cachedIn(viewModelScope)
        else
            getGroupsPagingData(searchString, groupFilter?.groupType, object : CallbackInt {
                override fun count(count: Int) {
                    groupsCount.postValue(count)
                }
            }).cachedIn(viewModelScope)
    }

    /**
     * Loads 25 groups per page, starts the next load when the user is within 5 items of the loaded
     * edge, and shows no placeholders. groupType is fixed when this Pager is built.
     */
    private fun getGroupsPagingData(
        searchStr: String?,
        groupType: MDMEnumTypes.GroupType?,
        count: CallbackInt
    ): LiveData<PagingData<Group>> =
        Pager(
            PagingConfig(
                pageSize = 25,
                prefetchDistance = 5,
                enablePlaceholders = false
            )
        ) {
            GroupsPagingDataSource(
                searchStr, groupType, count
            )
        }.liveData

    private fun getGroupsPagingDataWithDeviceId(
        searchStr: String?,
        count: CallbackInt
    ): LiveData<PagingData<Group>> =
        Pager(
            PagingConfig(
                pageSize = 25,
                prefetchDistance = 5,
                enablePlaceholders = false
            )
        ) {
            // This factory reads deviceId and groupFilter again each time it creates a source, so
            // an invalidated list reloads with their current values.
            GroupsPagingDataSourceWithDeviceId(
                deviceId.value ?: "",
                searchStr,
                groupFilter?.platform,
                GroupOrProfileAssociationType.ASSOCIATED,
                count
            )
        }.liveData
}
