/*
 * Loads three pieces of detail about one profile in one group and publishes them as a single
 * combined value: the profile's version detail, its execution status for the group, and its group
 * association. Each repository call reports through a callback, which completes that call's own
 * CompletableDeferred with either a response or an error. The coroutine then waits for all three
 * before it publishes. The exposed state stays null until the first publish, and each call to
 * getProfileData replaces it with a new Triple.
 */
package com.calvodex.uem.mdm.ui.profiles.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.GroupProfileExecutionStatusModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileWithVersionDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfilesAssociatedWithGroupDetailModel
import com.calvodex.uem.module.mdm.repository.MDMRepository
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileDetailViewModel : ViewModel() {

    /**
     * Null means nothing has loaded yet. After a load, the Triple holds version detail, execution
     * status and group association, in that order, each as a Pair: the first element is set on
     * success, the second on failure, and the other is null.
     */
    private val _detailStateFlow : MutableStateFlow
    <Triple<Pair<ProfileWithVersionDetailModel?, ErrorModel?>, Pair<GroupProfileExecutionStatusModel?, ErrorModel?>,
    Pair<ProfilesAssociatedWithGroupDetailModel?, ErrorModel?>>?> = MutableStateFlow(null)

    /**
     * Read-only view for observers, so only this ViewModel can emit values.
     */
    val detailStateFlow : StateFlow
    <Triple<Pair<ProfileWithVersionDetailModel?, ErrorModel?>, Pair<GroupProfileExecutionStatusModel?, ErrorModel?>,
    Pair<ProfilesAssociatedWithGroupDetailModel?, ErrorModel?>>?> = _detailStateFlow.asStateFlow()

    // Runs the three requests in parallel and publishes their results together.
    fun getProfileData(profile: ProfileObject, groupID: String){

        viewModelScope.launch {

            // Turns the callback-style API into a value that can be awaited.
            val versionDetailDeferred = CompletableDeferred<Pair<ProfileWithVersionDetailModel?, ErrorModel?>>()

            // Runs as a child of the launched coroutine, so it is cancelled along with
            // viewModelScope.
            async {

                // A null profileId or version is sent as an empty string instead of skipping the
                // request.
                MDMRepository.getProfileWithVersionDetail(profile.profileId ?: "",
                    profile.version ?: "", mapOf(), mapOf(), object :
                        APIResponseParser<ProfileWithVersionDetailModel> {
                        override fun onSuccess(response: ProfileWithVersionDetailModel) {
                            versionDetailDeferred.complete(Pair(response, null))
                        }

                        override fun onFailure(errorModel: ErrorModel) {
                            versionDetailDeferred.complete(Pair(null, errorModel))
                        }

                    })
            }

            val executionStatusDeferred = CompletableDeferred<Pair<GroupProfileExecutionStatusModel?, ErrorModel?>>()

            async {
                MDMRepository.getGroupProfileExecutionStatus(profile.profileId ?: "",
                    groupID, mapOf(), mapOf(), object :
                        APIResponseParser<GroupProfileExecutionStatusModel> {
                        override fun onSuccess(response: GroupProfileExecutionStatusModel) {
                            executionStatusDeferred.complete(Pair(response, null))
                        }

                        override fun onFailure(errorModel: ErrorModel) {
                            executionStatusDeferred.complete(Pair(null, errorModel))
                        }

                    })
            }

            val groupAssociationDeferred = CompletableDeferred<Pair<ProfilesAssociatedWithGroupDetailModel?, ErrorModel?>>()

            async {
                // This request takes the group id first and the profile id second.
                MDMRepository.getProfileAssociatedWithGroupDetail(groupID,
                    profile.profileId ?: "", mapOf(), mapOf(), object: APIResponseParser<ProfilesAssociatedWithGroupDetailModel>{
                        override fun onSuccess(response: ProfilesAssociatedWithGroupDetailModel) {
                            groupAssociationDeferred.complete(Pair(response, null))
                        }

                        override fun onFailure(errorModel: ErrorModel) {
                            groupAssociationDeferred.complete(Pair(null, errorModel))
                        }
                    })
            }

            // Awaits the three results before building the Triple, so observers get one combined
            // emission and never a partial result. The previous state is discarded.
            _detailStateFlow.update { currentState ->

                Triple(versionDetailDeferred.await(), executionStatusDeferred.await(), groupAssociationDeferred.await())
            }


        }

    }

}
