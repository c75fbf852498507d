/*
 * Keeps the state for picking groups to associate with one stored id: a paged list of all groups
 * and a paged list of associated groups, each driven by its own search query and platform filter.
 * Every value set on a query builds a new Pager for that list through switchMap, and setting a
 * filter clears the matching query, which triggers that rebuild. Picks collect in selectedGroup,
 * and associateGroup sends the stored id with the picked group ids to MDMRepository, posting the
 * outcome as a success/error pair. setGroupOrDeviceID should run first, because paging sources and
 * the request read the id only when they are created.
 */
package com.calvodex.uem.mdm.ui.groups.actions.association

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
import com.calvodex.uem.mdm.ui.groups.actions.association.datasource.GroupsTreePagingSource
import com.calvodex.uem.mdm.ui.profiles.GroupOrProfileAssociationType
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupObject
import com.calvodex.uem.module.mdm.helper.AddMembersToGroupRequestModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.repository.MDMRepository
import kotlinx.coroutines.launch

class GroupAssociationViewModel : ViewModel() {

    /**
     * Null means no search text; the available list is rebuilt from this value through switchMap.
     */
    var availableSearchQuery: MutableLiveData<String?> = MutableLiveData(null)


    var associatedSearchQuery: MutableLiveData<String?> = MutableLiveData(null)

    /**
     * Holds whichever id was passed to setGroupOrDeviceID; both readers substitute orEmpty when it
     * is unset.
     */
    private var deviceId: String? = null

    /**
     * Only the platform of a filter is used, so a filter whose platform is null is stored as null.
     * Clearing the associated query reloads that list with the new filter and no search text.
     */
    var associatedFilter: MDMFilters? = null
        set(value) {
            field = if (value?.platform == null) null else value
            clearAssociatedSearchQuery()
        }

    var availableFilter: MDMFilters? = null
        set(value) {
            field = if (value?.platform == null) null else value
            clearAvailableSearchQuery()
        }

    /**
     * addGroup creates a LinkedHashSet, so the request lists group ids in the order they were
     * picked.
     */
    val selectedGroup: MutableLiveData<MutableSet<GroupObject>?> = MutableLiveData(null)

    /**
     * Lists every group (ALL) and uses availableFilter, while associated below uses ASSOCIATED and
     * associatedFilter.
     */
    val available: LiveData<PagingData<GroupObject>> =
        availableSearchQuery.switchMap { searchString ->
            getGroupsList(searchString, GroupOrProfileAssociationType.ALL)
        }
    val associated: LiveData<PagingData<GroupObject>> =
        associatedSearchQuery.switchMap { searchString ->
            getGroupsList(searchString, GroupOrProfileAssociationType.ASSOCIATED)
        }

    val fragmentShown: MutableLiveData<Int?> = MutableLiveData(null)

    /**
     * After a call, exactly one side of the pair is set: first on success, second on failure.
     */
    val associateGroup: MutableLiveData<Pair<SuccessResponse?, ErrorModel?>?> =
        MutableLiveData(null)

    fun setGroupOrDeviceID(groupOrDeviceID: String) {
        deviceId = groupOrDeviceID
    }

    fun resetGroupOrDeviceID() {
        deviceId = null
    }

    /**
     * The existing set is changed in place and then reposted so observers are notified. A
     * duplicate leaves the set unchanged but is still posted. When no set existed yet,
     * containsGroup sees the new set only after the post is delivered.
     */
    fun addGroup(groupObject: GroupObject) {
        val selectedGroups = selectedGroup.value ?: LinkedHashSet()
        selectedGroups.add(groupObject)
        selectedGroup.postValue(selectedGroups)
    }

    /**
     * Posts only when something was actually removed. A null argument matches nothing unless the
     * set holds null.
     */
    fun removeGroup(groupObject: GroupObject?) {
        val selectedGroups = selectedGroup.value ?: LinkedHashSet()

        if (selectedGroups.contains(groupObject)) {
            selectedGroups.remove(groupObject)
            selectedGroup.postValue(selectedGroups)
        }
    }

    fun containsGroup(groupObject: GroupObject?): Boolean {
        return selectedGroup.value?.contains(groupObject) == true
    }

    private fun clearAvailableSearchQuery() {
        availableSearchQuery.value = null
    }

    private fun clearAssociatedSearchQuery() {
        associatedSearchQuery.value = null
    }

    fun clearSearchQuery(isAvailable: Boolean) {
        if (isAvailable)
            availableSearchQuery.value = null
        else
            associatedSearchQuery.value = null
    }

    /**
     * Uses setValue, so this must be called on the main thread.
     */
    fun setSearchQuery(isAvailable: Boolean, query: String?) {
        if (isAvailable)
            availableSearchQuery.value = query
        else
            associatedSearchQuery.value = query
    }

    fun associateGroup() {
        viewModelScope.launch {
            // Sends a one-item member list with the stored id. Group ids that are missing become
            // empty strings, and an empty selection gives an empty list.
            val addMembersToGroupRequestModel = AddMembersToGroupRequestModel(
                listOf(deviceId.orEmpty()),
                selectedGroup.value?.map { it -> it.groupId.orEmpty() }.orEmpty()
            )
            MDMRepository.addMembersToGroup(addMembersToGroupRequestModel,
                apiResponse = object : ApiResponseListener {
                    override fun onSuccess(successResponse: SuccessResponse) {
                        associateGroup.postValue(Pair(successResponse, null))
                    }

                    override fun onFailure(errorModel: ErrorModel) {
                        associateGroup.postValue(Pair(null, errorModel))
                    }
                })
        }
    }

    private fun getGroupsList(
        searchString: String? = null,
        groupOrProfileAssociationType: GroupOrProfileAssociationType
    ): LiveData<PagingData<GroupObject>> {
        // cachedIn keeps loaded pages in viewModelScope, so re-observing the same LiveData does
        // not restart loading.
        return getGroupsPagingData(
            searchString,
            if (groupOrProfileAssociationType == GroupOrProfileAssociationType.ASSOCIATED)
                associatedFilter?.platform
            else
                availableFilter?.platform,
            groupOrProfileAssociationType
        ).cachedIn(viewModelScope)
    }

    private fun getGroupsPagingData(
        searchString: String?,
        platformType: MDMEnumTypes.DevicePlatformType?,
        groupOrProfileAssociationType: GroupOrProfileAssociationType
    ): LiveData<PagingData<GroupObject>> {
        // Pages hold 20 items, prefetch starts within 5 items of an edge, and there are no
        // placeholders. The factory runs for each new PagingSource and reads deviceId at that
        // moment.
        return Pager(
            config = PagingConfig(
                pageSize = 20,
                prefetchDistance = 5,
                enablePlaceholders = false
            ),
            pagingSourceFactory = {
                GroupsTreePagingSource(
                    deviceId.orEmpty(),
                    groupOrProfileAssociationType,
                    searchString,
                    MDMFilters(
                        platformType,
                        null
                    )
                )
            },
        ).liveData
    }

    /**
     * Resetting the filters already clears both queries through their setters. deviceId is kept
     * here and is cleared only by resetGroupOrDeviceID.
     */
    fun resetValues() {
        availableFilter = null
        associatedFilter = null
        availableSearchQuery.value = null
        associatedSearchQuery.value = null
        selectedGroup.value = null
        fragmentShown.value = null
        associateGroup.value = null
    }
}
