/*
 * Exposes a paged user list that is rebuilt each time searchQuery emits. The switchMap passes the
 * query to a new Pager, whose data source also gets the current filter's user type and a callback
 * that posts the total into usersCount. Setting userFilter clears the query, so an observed list
 * reloads with the new filter.
 */
package com.calvodex.uem.mdm.ui.users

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
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UserDetailModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes

class UsersViewModel : ViewModel() {

    var searchQuery = MutableLiveData<String?>(null)
    fun clearSearchQuery() {
        searchQuery.value = null
    }

    // A filter without a user type is treated as no filter; any change resets the search.
    var userFilter: MDMFilters? = null
        set(value) {
            field =
                if (value?.user == null) null else value
            clearSearchQuery()
        }

    val usersCount = MutableLiveData<Int>()
    var refreshAdapter = MutableLiveData(false)

    private fun getUsersList(searchString: String? = null): LiveData<PagingData<UserDetailModel>> {
        // cachedIn keeps loaded pages in viewModelScope, so a new observer of the same query
        // reuses them instead of reloading.
        return getUsersPagingData(
            searchString,
            userFilter?.user,
            object : CallbackInt {
                override fun count(count: Int) {
                    // postValue lets the count be set from any thread.
                    usersCount.postValue(count)
                }
            }
        ).cachedIn(viewModelScope)
    }

    /**
     * Each emission, even a repeated null, builds a new Pager and drops the previous one.
     */
    val users: LiveData<PagingData<UserDetailModel>> = searchQuery.switchMap {
        getUsersList(it)
    }

    private fun getUsersPagingData(
        searchStr: String?,
        userType: MDMEnumTypes.UserType?,
        count: CallbackInt
    ): LiveData<PagingData<UserDetailModel>> {
        // Loads pages of 25 and asks for the next page within 5 items of the end.
        return Pager(
            pagingSourceFactory = { UsersPagingDataSource(searchStr, userType, count) },
            config = PagingConfig(
                pageSize = 25,
                prefetchDistance = 5,
                enablePlaceholders = false
            )
        ).liveData
    }
}
