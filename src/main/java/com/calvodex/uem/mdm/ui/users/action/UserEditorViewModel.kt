/*
 * Holds the state for a screen that creates or edits a user: one state flow holds the selected
 * user and another holds the outcome of the last create or modify request. Each request first sets
 * the outcome to Loading, then launches in the view model scope and calls the repository with a
 * listener. The listener records a tracking event and publishes either Success with the server
 * message or Error. modifyUser reads the user id from the selected user, so setUserDetailModel
 * must be called before it, and reset clears both flows.
 */
package com.calvodex.uem.mdm.ui.users.action

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.mdm.ui.state.UiState
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UserDetailModel
import com.calvodex.uem.module.mdm.helper.AddUserRequestModel
import com.calvodex.uem.module.mdm.repository.MDMRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UserEditorViewModel : ViewModel() {

    /**
     * A null value means no user is selected, and modifyUser then reports an error instead of
     * calling the repository.
     */
    private val _userDetailModel = MutableStateFlow<UserDetailModel?>(null)
    val userDetailModel = _userDetailModel.asStateFlow()

    /**
     * A null value means idle, and only reset puts it back to null after a request.
     */
    private val _response = MutableStateFlow<UiState<String>?>(null)
    val response = _response.asStateFlow()

    val refreshAdapter : MutableLiveData<Boolean?> = MutableLiveData(null)

    fun setUserDetailModel(userDetailModel : UserDetailModel?) {
        _userDetailModel.value = userDetailModel
    }

    fun createUser(name : String, email : String, phone : String, sendInvite : Boolean) {
        // Loading is published before the coroutine starts, so observers see it right away.
        _response.update { UiState.Loading }
        viewModelScope.launch {
            MDMRepository.createUser(
                AddUserRequestModel(email, name, phone, sendInvite),
                apiResponse = object : ApiResponseListener {
                    override fun onSuccess(successResponse: SuccessResponse) {
                        TrackingService.addEvent("Users", "User_Creation_Success")
                        _response.update { UiState.Success(successResponse.actualMessage) }
                    }

                    override fun onFailure(errorModel: ErrorModel) {
                        // The tracking event records the server error, while the UI message comes
                        // from the HTTP error.
                        TrackingService.addEventWithMap("Users", "User_Creation_Failure", hashMapOf("Error" to errorModel.serverError.actualError))
                        _response.update { UiState.Error(errorModel.httpError.responseErrorMessage) }
                    }
                }
            )
        }
    }

    fun modifyUser(name : String, email : String, phone : String) {
        _response.update { UiState.Loading }
        viewModelScope.launch {
            // If there is no selected user or its id is null, the elvis branch publishes a fixed
            // error, so the state never stays on Loading.
            userDetailModel.value?.userId?.let { userID ->
                MDMRepository.modifyUser(
                    userID,
                    AddUserRequestModel(email, name, phone, null),
                    apiResponse = object : ApiResponseListener {
                        override fun onSuccess(successResponse: SuccessResponse) {
                            TrackingService.addEvent("Users", "User_Modification_Success")
                            _response.update { UiState.Success(successResponse.actualMessage) }
                        }

                        override fun onFailure(errorModel: ErrorModel) {
                            TrackingService.addEventWithMap("Users", "User_Modification_Failure", hashMapOf("Error" to errorModel.serverError.actualError))
                            // Unlike createUser, the message shown to the user here is the server
                            // error description.
                            _response.update { UiState.Error(errorModel.serverError.apiErrorDescription) }
                        }
                    }
                )
            } ?: _response.update { UiState.Error("Internal error occurred, please try again later.") }
        }
    }

    fun reset() {
        // Clearing the response keeps a state flow collector from replaying an old Success or
        // Error when the screen is opened again.
        _response.value = null
        _userDetailModel.value = null
    }
}
