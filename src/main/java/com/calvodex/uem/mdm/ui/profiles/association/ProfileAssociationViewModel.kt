/*
 * Holds the state for a screen that lists profiles, both available ones and ones already
 * associated with a group or device, and tracks which profiles the user has picked before
 * submitting the association. Each of the two paged lists is produced by a switchMap over its
 * search query LiveData. Every new query value, including the null written when a filter is
 * assigned, builds a fresh Pager with the current filter platform. The paging sources read
 * sourcePoint and groupOrDeviceID when they are created, so both should be set before the lists
 * are observed. associateProfiles sends the selection through MDMRepository and posts the outcome
 * to associateProfile.
 */
package com.calvodex.uem.mdm.ui.profiles.association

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
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.profiles.GroupOrProfileAssociationType
import com.calvodex.uem.mdm.ui.profiles.pagingsource.ProfileSourcePoint
import com.calvodex.uem.mdm.ui.profiles.pagingsource.ProfilesPagingSource
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.repository.MDMRepository
import kotlinx.coroutines.launch

class ProfileAssociationViewModel : ViewModel() {

    /**
     * The setter stores the filter only when it has a platform, and otherwise stores null. It then
     * clears the search query, which re-runs the switchMap so the list reloads with the new
     * platform.
     */
    var availableFilter: MDMFilters? = null
        set(value) {
            field = if (value?.platform == null) null else value
            clearAvailableSearchQuery()
        }

    var associatedFilter: MDMFilters? = null
        set(value) {
            field = if (value?.platform == null) null else value
            clearAssociatedSearchQuery()
        }

    /**
     * A null value means no search term. The query is written through value, so it must be written
     * from the main thread.
     */
    var availableSearchQuery: MutableLiveData<String?> = MutableLiveData(null)

    var associatedSearchQuery: MutableLiveData<String?> = MutableLiveData(null)

    private val available: LiveData<PagingData<ProfileObject>>
    private val associated: LiveData<PagingData<ProfileObject>>

    private var groupOrDeviceID: String? = null
    private var sourcePoint: ProfileSourcePoint? = null

    /**
     * Stays null until the first addProfile call. After that it holds a mutable set that is
     * changed in place.
     */
    val selectedProfile: MutableLiveData<MutableSet<ProfileObject>?> = MutableLiveData(null)

    val fragmentShown: MutableLiveData<Int?> = MutableLiveData(null)

    /**
     * A pair of [SuccessResponse] and [ErrorModel]. Either [Pair.first] or [Pair.second] will be
     * non-null to indicate the server response.
     */
    val associateProfile: MutableLiveData<Pair<SuccessResponse?, ErrorModel?>?> =
        MutableLiveData(null)

    /**
     * The available list requests ALL profiles, and the associated list requests only ASSOCIATED
     * ones. Each list is rebuilt whenever its own query emits.
     */
    init {
        available = availableSearchQuery.switchMap { usersSearchString ->
            getProfilesList(
                usersSearchString, GroupOrProfileAssociationType.ALL
            )
        }

        associated = associatedSearchQuery.switchMap { groupsSearchString ->
            getProfilesList(
                groupsSearchString,
                GroupOrProfileAssociationType.ASSOCIATED
            )
        }
    }

    fun setGroupOrDeviceID(groupOrDeviceID: String) {
        this.groupOrDeviceID = groupOrDeviceID
    }

    fun setSourcePoint(sourcePoint: ProfileSourcePoint) {
        this.sourcePoint = sourcePoint
    }

    /**
     * Returns a lambda. sourcePoint is cleared only when the caller invokes that lambda.
     */
    fun resetSourcePoint(): () -> Unit = {
        sourcePoint = null
    }

    fun resetGroupOrDeviceID() {
        groupOrDeviceID = null
    }

    /**
     * Adds to the existing set instance, or to a new set if none exists yet, then posts that same
     * instance. An equal profile already in the set is not added twice.
     */
    fun addProfile(profileObject: ProfileObject) {
        (selectedProfile.value ?: mutableSetOf()).also { selected ->
            selected.add(profileObject)
        }.also {
            selectedProfile.postValue(it)
        }
    }

    /**
     * Posts only when the profile was present. With no selection yet, the temporary empty set is
     * discarded and the value stays null.
     */
    fun removeProfile(profileObject: ProfileObject?) {
        (selectedProfile.value ?: mutableSetOf()).run {
            if (contains(profileObject)) {
                remove(profileObject)
                selectedProfile.postValue(this)
            }
        }
    }

    /**
     * Returns false both when nothing has been selected and when the profile is absent.
     */
    fun containsProfile(profileObject: ProfileObject?) =
        selectedProfile.value?.contains(profileObject) ?: false

    fun clearSearchQuery(isAvailable: Boolean) =
        if (isAvailable) {
            availableSearchQuery.value = null
        } else {
            associatedSearchQuery.value = null
        }


    fun setSearchQuery(isAvailable: Boolean, query: String) =
        if (isAvailable) {
            availableSearchQuery.value = query
        } else {
            associatedSearchQuery.value = query
        }

    private fun clearAvailableSearchQuery() {
        availableSearchQuery.value = null
    }

    private fun clearAssociatedSearchQuery() {
        associatedSearchQuery.value = null
    }

    fun getAvailable() = available

    fun getAssociated() = associated

    /**
     * GROUPS sends the selection for a one-element list holding the group id. Any other or unset
     * sourcePoint sends it to the device endpoint. A missing id is sent as an empty string. The
     * listener callbacks do nothing, and the result is read from the returned ApiResponseSealed
     * instead.
     */
    fun associateProfiles() {
        viewModelScope.launch {
            val responseResult = if (sourcePoint == ProfileSourcePoint.GROUPS) {
                MDMRepository.associateProfileToGroup(
                    selectedProfile.value?.toList() ?: emptyList(),
                    listOf(groupOrDeviceID ?: ""), emptyMap(), emptyMap(),
                    object : ApiResponseListener {
                        override fun onSuccess(successResponse: SuccessResponse) {
                        }

                        override fun onFailure(errorModel: ErrorModel) {
                        }
                    })
            } else {
                MDMRepository.associateProfilesWithDevice(
                    selectedProfile.value?.toList() ?: emptyList(),
                    groupOrDeviceID ?: "", emptyMap(), emptyMap(),
                    object : ApiResponseListener {
                        override fun onSuccess(successResponse: SuccessResponse) {
                        }

                        override fun onFailure(errorModel: ErrorModel) {
                        }
                    })
            }

            // Exactly one side of the posted pair is non-null. For example, a Success posts (data,
            // null), so observers branch on which element is set.
            when (responseResult) {
                is ApiResponseSealed.Success -> {
                    associateProfile.postValue(Pair(responseResult.data, null))
                }

                is ApiResponseSealed.Error -> {
                    associateProfile.postValue(Pair(null, responseResult.error))
                }
            }
        }
    }

    /**
     * The platform comes from the filter that belongs to the list being built. cachedIn ties the
     * loaded pages to viewModelScope, so they survive configuration changes and are shared by
     * collectors.
     */
    private fun getProfilesList(
        searchString: String? = null,
        groupOrProfileAssociationType: GroupOrProfileAssociationType
    ): LiveData<PagingData<ProfileObject>> {
        //  Construct the filters.
        val platformType = if (groupOrProfileAssociationType == GroupOrProfileAssociationType.ASSOCIATED) {
            associatedFilter?.platform
        } else {
            availableFilter?.platform
        }

        return getProfilesPagingData(
            searchString, platformType, groupOrProfileAssociationType
        ).cachedIn(viewModelScope)
    }

    private fun getProfilesPagingData(
        searchString: String?,
        platformType: MDMEnumTypes.DevicePlatformType?,
        groupOrProfileAssociationType: GroupOrProfileAssociationType
    ): LiveData<PagingData<ProfileObject>> {
        // Pages hold 20 items. The next page starts loading when the user scrolls within 5 items
        // of the loaded end, and no placeholders are shown for unloaded rows.
        return Pager(PagingConfig(
            pageSize = 20,
            prefetchDistance = 5,
            enablePlaceholders = false
        )
        ) {
            // This factory runs on every refresh or invalidation and reads sourcePoint and
            // groupOrDeviceID at that moment, falling back to GROUPS and an empty id.
            ProfilesPagingSource(
                sourcePoint ?: ProfileSourcePoint.GROUPS,
                groupOrDeviceID ?: "",
                groupOrProfileAssociationType,
                searchString, MDMFilters(platformType, null)
            )
        }.liveData
    }

    /**
     * All writes here use value, so this must run on the main thread. Assigning the filters
     * already clears both queries, and the explicit query writes then emit null a second time.
     */
    fun resetValues() {
        availableFilter = null
        associatedFilter = null
        availableSearchQuery.value = null
        associatedSearchQuery.value = null
        selectedProfile.value = null
        fragmentShown.value = null
        associateProfile.value = null
    }
}
