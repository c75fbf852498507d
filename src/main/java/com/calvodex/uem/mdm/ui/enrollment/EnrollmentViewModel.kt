/*
 * Holds the enrollment screen's state: a StateFlow with the shown template, LiveData for the
 * template list and its loader, selection indexes, and Compose flags for the NFC write sheet.
 * getTemplatesList fetches all templates and, in first-load mode, shows the confirmed one and then
 * fetches its details, which replace the state when they arrive. getEnrollmentTemplateByID also
 * serves other callers through its callback. reset returns the template state and selections to
 * their start, with Loading shown.
 */
package com.calvodex.uem.mdm.ui.enrollment

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.repository.MDMRepository
import com.calvodex.uem.mdm.ui.state.UiState
import com.calvodex.uem.module.mdm.datamodels.enrollment.EnrollmentTemplateModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The enrollment screen's state: the server's templates, the template shown (uiState), the one
 * picked in the template sheet and the one confirmed with Apply, and the NFC write sheet's flags.
 */
class EnrollmentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts in Loading, so the screen shows its loader until a template is shown or an error is
     * set.
     */
    private val _uiState = MutableStateFlow<UiState<TemplateInfo>>(UiState.Loading)
    val uiState: StateFlow<UiState<TemplateInfo>> = _uiState.asStateFlow()

    private val _templatesList = MutableLiveData<List<TemplateInfo>>(emptyList())
    val templatesList: LiveData<List<TemplateInfo>> = _templatesList

    private val _showTemplateListLoader = MutableLiveData(false)
    val showTemplateListLoader: LiveData<Boolean> = _showTemplateListLoader

    var clickedTemplate: TemplateInfo? = null
    val clickedTemplateIndex = MutableLiveData<Int?>(0)
    /**
     * Index into the template list that first load reads; 0 picks the first template.
     */
    var confirmedTemplateIndex = 0
    var onTemplateClicked: ((TemplateInfo, TemplateListAdapter, Int, Boolean) -> Unit)? = null

    // Compose state, so the NFC write sheet redraws as a write goes on.
    val isLoadingNFC = mutableStateOf(false)
    val isSuccessNFC = mutableStateOf(false)
    val showEducationNFC = mutableStateOf(true)

    /**
     * Looked up on every access instead of being stored.
     */
    private val repository get() = MDMRepository.getInstance(getApplication())

    /**
     * Leaves the NFC flags, the list loader and the click callback as they are.
     */
    fun reset() {
        _uiState.value = UiState.Loading
        _templatesList.value = emptyList()
        clickedTemplate = null
        clickedTemplateIndex.value = 0
        confirmedTemplateIndex = 0
    }

    /**
     * Loads the template list. On the screen's first load (showConfirmed) the confirmed template is
     * shown and its details fetched; no template shows the empty view.
     */
    fun getTemplatesList(showConfirmed: Boolean = false) {
        // Set directly, on the caller's thread; the callbacks use postValue, which works from any
        // thread.
        _showTemplateListLoader.value = true
        viewModelScope.launch {
            repository.getEnrollmentTemplates(object : ApiResponse {
                override fun onSuccess(apiResponse: SuccessResponse) {
                    val templates = TemplateInfo.getTemplateInfoListFromModel(
                        EnrollmentTemplateModel().parseJSON(apiResponse.actualMessage)
                    )
                    _templatesList.postValue(templates)
                    _showTemplateListLoader.postValue(false)
                    if (showConfirmed) {
                        // An index past the end of the list, such as 3 with two templates, or an
                        // empty list falls back to an empty TemplateInfo, which is still shown as
                        // Success.
                        val template = templates.getOrNull(confirmedTemplateIndex) ?: TemplateInfo()
                        clickedTemplate = template
                        updateTemplateState(template)
                        // An empty id skips the details request, leaving the bare template shown.
                        if (template.templateID.isNotEmpty())
                            getEnrollmentTemplateByID(template.templateID) { updateUIStateFromModel(it) }
                    }
                }

                override fun onFailure(errorHandler: ErrorHandler) {
                    _showTemplateListLoader.postValue(false)
                    // Outside first-load mode a failure only hides the loader, and the shown
                    // template stays.
                    if (showConfirmed) _uiState.value = UiState.Error(errorMessage(errorHandler))
                }
            })
        }
    }

    /** The server's error in words; being offline is told as it is. */
    private fun errorMessage(errorHandler: ErrorHandler) =
        if (errorHandler.errorCode == SnackBarData.NO_INTERNET_CONNECTION.id) errorHandler.errorDescription
        else CommonUtil.parseMDMErrorResponse(getApplication(), errorHandler.errorDescription)

    fun updateTemplateState(templateInfo: TemplateInfo) {
        _uiState.value = UiState.Success(templateInfo)
    }

    fun updateUIStateFromModel(templateModel: EnrollmentTemplateModel) {
        // Replaces the shown template with one built from the fetched details.
        updateTemplateState(TemplateInfo.getTemplateInfoFromModel(templateModel))
    }

    /** The template's details (assignment and enrollment payloads); a failure for the shown template is shown as an error. */
    fun getEnrollmentTemplateByID(templateID: String, onDetails: (EnrollmentTemplateModel) -> Unit) {
        viewModelScope.launch {
            repository.getEnrollmentTemplateDetails(templateID, object : ApiResponse {
                override fun onSuccess(apiResponse: SuccessResponse) {
                    // The callback runs only on success; a failure reaches the screen only through
                    // uiState.
                    onDetails(EnrollmentTemplateModel().parseDetailsJSON(apiResponse.actualMessage))
                }

                override fun onFailure(errorHandler: ErrorHandler) {
                    // A late failure for a template no longer shown is dropped: after fetching A
                    // and then showing B, A's failure is ignored.
                    if ((_uiState.value as? UiState.Success)?.data?.templateID == templateID)
                        _uiState.value = UiState.Error(errorMessage(errorHandler))
                }
            })
        }
    }
}
