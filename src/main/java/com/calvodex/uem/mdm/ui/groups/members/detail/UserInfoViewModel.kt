/*
 * Holds the load state for one user's details. The state starts as Loading. getUserInfo starts a
 * repository request, and its callbacks replace the state with Success or Error. The screen reads
 * only the read-only dataState.
 */
package com.calvodex.uem.mdm.ui.groups.members.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.mdm.ui.state.UiState
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UserDetailModel
import com.calvodex.uem.module.mdm.repository.MDMRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UserInfoViewModel : ViewModel() {

    /**
     * Kept private so that only the parser callbacks below can change the state.
     */
    private val _dataState =
        MutableStateFlow<UiState<UserDetailModel>>(UiState.Loading)

    val dataState: StateFlow<UiState<UserDetailModel>> = _dataState.asStateFlow()

    fun getUserInfo(userId: String) {

        // The request runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch {

            MDMRepository.getUserDetail(
                userId,
                apiResponseParser = object :
                    APIResponseParser<UserDetailModel> {

                    override fun onSuccess(response: UserDetailModel) {
                        // Nothing here sets Loading again, so a repeat call keeps the previous
                        // result until this callback fires.
                        _dataState.update { UiState.Success(response) }
                    }

                    override fun onFailure(errorModel: ErrorModel) {
                        _dataState.update {
                            // Only the HTTP error's response message reaches the UI.
                            UiState.Error(errorModel.httpError.responseErrorMessage) }

                    }
                })
        }
    }
}
