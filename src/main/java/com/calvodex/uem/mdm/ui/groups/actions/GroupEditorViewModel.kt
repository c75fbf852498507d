/*
 * Holds the state of a group create or edit screen and sends create and modify requests through
 * MDMRepository inside viewModelScope. Results arrive in APIResponseParser callbacks and are
 * published as Pair(success, error): create results go out through a StateFlow and modify results
 * through LiveData. Refresh and toast signals are pairs of a flag and a group name. After a caller
 * consumes a signal, it calls resetRefresh, resetGroupToast or clearData so that a new observer
 * does not see the old value again.
 */
package com.calvodex.uem.mdm.ui.groups.actions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupCustomizationResponseModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupDetailModel
import com.calvodex.uem.module.mdm.helper.CreateGroupRequestModel
import com.calvodex.uem.module.mdm.helper.ModifyGroupRequestModel
import com.calvodex.uem.module.mdm.repository.MDMRepository
import com.calvodex.uem.uisdk.dto.ListItemModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GroupEditorViewModel : ViewModel() {

    var groupType: String? = null

    val groupInfo = MutableStateFlow<GroupDetailModel?>(null)

    /**
     * createGroup reads this list to build memberIds. Only each item's id is sent.
     */
    var membersList = MutableLiveData<MutableList<ListItemModel>?>(null)

    private val _createGroupResponse = MutableStateFlow<Pair<Boolean, ErrorModel?>?>(null)

    val createGroupResponse = _createGroupResponse.asStateFlow()

    private val _modifyGroupResponse = MutableLiveData<Pair<Boolean, ErrorModel?>?>(null)

    val modifyGroupResponse get() = _modifyGroupResponse

    private val _refreshData = MutableStateFlow<Pair<Boolean, String>?>(null)

    val refreshData = _refreshData.asStateFlow()

    private val _showToastForGroupModify = MutableLiveData<Pair<Boolean, String>?>(null)

    val showToastForGroupModify get() = _showToastForGroupModify

    fun modifyGroup(groupID: String, name: String, description: String) {
        viewModelScope.launch {

            val apiResponse = object : APIResponseParser<GroupCustomizationResponseModel> {
                override fun onSuccess(response: GroupCustomizationResponseModel) {
                    // postValue can be called from any thread, and observers receive the value
                    // later on the main thread.
                    _modifyGroupResponse.postValue(Pair(true, null))
                }

                override fun onFailure(errorModel: ErrorModel) {
                    _modifyGroupResponse.postValue(Pair(false, errorModel))
                }
            }
            val requestModel = ModifyGroupRequestModel(name, description)

            MDMRepository.modifyGroup(
                requestModel, groupID, apiResponseParser = apiResponse
            )
        }
    }

    fun createGroup(groupName: String, groupDesc: String, groupType: String) {
        viewModelScope.launch {

            val requestModel = CreateGroupRequestModel(
                name = groupName,
                groupType = Utilities.toCheckedInt(groupType),
                description = groupDesc,
                memberIds = membersList.value?.map { it.id } ?: listOf()
            )

            val apiResponse = object : APIResponseParser<GroupCustomizationResponseModel> {
                override fun onSuccess(response: GroupCustomizationResponseModel) {
                    // A StateFlow skips a value equal to the current one. A second identical
                    // Pair(true, null) is therefore not re-emitted unless clearData first sets the
                    // flow back to null.
                    _createGroupResponse.update { Pair(true, null) }
                }

                override fun onFailure(errorModel: ErrorModel) {
                    _createGroupResponse.update { Pair(false, errorModel) }
                }
            }

            MDMRepository.createGroup(
                requestModel, apiResponseParser = apiResponse
            )
        }
    }

    fun initRefresh(groupName: String) {
        _refreshData.update { Pair(true, groupName) }
    }

    fun showModifyGroupToast(groupName: String) {
        // The toast flag is posted asynchronously, so it can land after a resetGroupToast call
        // made on the main thread just before.
        showToastForGroupModify.postValue(Pair(true, groupName))
    }

    fun resetGroupToast() {
        // Setting value directly requires the main thread, unlike postValue.
        showToastForGroupModify.value = null
    }

    fun resetRefresh() {
        _refreshData.update { null }
    }

    /**
     * Only the member list, group info and the create and modify results are reset here. Refresh
     * and toast signals and groupType keep their values.
     */
    fun clearData() {
        membersList.value = null
        groupInfo.value = null
        _createGroupResponse.value = null
        _modifyGroupResponse.value = null
    }
}
