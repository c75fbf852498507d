/*
 * Keeps a paged profile list for one group or device and rebuilds it when the search text or
 * platform filter changes. Each value set on searchQuery, including the null set by a filter
 * change, builds a new Pager that reads the current platform. The result is cached in
 * viewModelScope.
 */
package com.calvodex.uem.mdm.ui.profiles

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
import com.calvodex.uem.mdm.ui.profiles.pagingsource.ProfileSourcePoint
import com.calvodex.uem.mdm.ui.profiles.pagingsource.ProfilesPagingSource
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes

class ProfilesViewModel(private val groupOrDeviceID: String, sourceId: Int) : ViewModel() {

    /**
     * Resolved once from sourceId, and every paging source created later reuses it.
     */
    val sourcePoint: ProfileSourcePoint = ProfileSourcePoint.fromId(sourceId)

    // A filter without a platform is treated as no filter
    var profileFilter: MDMFilters? = null
        set(value) {
            // The field is set before the query reset below, so the pager rebuilt by that reset
            // already reads the new platform.
            field = value?.takeIf { it.platform != null }
            clearSearchQuery()
        }

    /**
     * Starts as null, so the first observer of profiles gets a list with no search text.
     */
    var searchQuery: MutableLiveData<String?> = MutableLiveData(null)

    /**
     * The group whose profiles are listed, as last loaded by the group pager.
     */
    var groupInfo: GroupDetailModel? = null
        private set

    fun updateGroupInfo(groupDetailModel: GroupDetailModel) {
        groupInfo = groupDetailModel
    }

    /**
     * Each query value swaps in a new LiveData and drops the previous pager's stream.
     */
    val profiles = searchQuery.switchMap { searchString -> getProfilesList(searchString) }

    fun clearSearchQuery() {
        searchQuery.value = null
    }

    fun setSearchQuery(searchString: String?) {
        searchQuery.value = searchString
    }

    private fun getProfilesList(searchString: String? = null) =
        getProfilesPagingData(
            searchString,
            profileFilter?.platform
        ).cachedIn(viewModelScope)

    private fun getProfilesPagingData(
        searchString: String?,
        devicePlatformType: MDMEnumTypes.DevicePlatformType?
    ): LiveData<PagingData<ProfileObject>> {
        // Loads 20 items a page and requests the next page within 5 items of the end; without
        // placeholders the count covers only loaded items.
        return Pager(
            PagingConfig(
                pageSize = 20,
                prefetchDistance = 5,
                enablePlaceholders = false
            )
        ) {
            // Runs again on each invalidation, reusing the search text and platform captured when
            // this pager was built, and always requests associated profiles.
            ProfilesPagingSource(
                sourcePoint = sourcePoint,
                groupOrDeviceId = groupOrDeviceID,
                profileType = GroupOrProfileAssociationType.ASSOCIATED,
                searchString = searchString,
                mdmFilters = MDMFilters(
                    platform = devicePlatformType,
                    null
                )
            )
        }.liveData
    }

}
