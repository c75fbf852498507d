/*
 * Holds the device details pager's state: which page is shown, as LiveData, and the device summary
 * fetch result, as a StateFlow. getMetaData clears the result, fetches in viewModelScope, and
 * stores either the summary or the error.
 */
package com.calvodex.uem.mdm.ui.devicedetails.pager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices.DeviceSummaryModel
import com.calvodex.uem.module.mdm.repository.MDMRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DeviceDetailPagerViewModel : ViewModel() {
    /**
     * Null until a response arrives for the latest request; after that, exactly one side of the pair is set: the
     * summary on success or the error on failure.
     */
    private val _metaData =
        MutableStateFlow<Pair<DeviceSummaryModel?, ErrorModel?>?>(null)
    val metaData: StateFlow<Pair<DeviceSummaryModel?, ErrorModel?>?> = _metaData.asStateFlow()

    /**
     * Null means no page is recorded; setting value directly requires the main thread, so set and
     * reset must run there.
     */
    val fragmentShown = MutableLiveData<Int?>(null)

    fun setFragmentShown(fragmentId: Int?) {
        fragmentShown.value = fragmentId
    }

    fun resetFragmentShown() {
        fragmentShown.value = null
    }

    fun getMetaData(deviceId: String) {
        // Clearing before the fetch lets collectors show a loading state and drops the previous
        // device's result.
        _metaData.value = null
        viewModelScope.launch {
            MDMRepository.getDeviceSummary(
                deviceId,
                emptyMap(),
                emptyMap(),
                object : APIResponseParser<DeviceSummaryModel> {
                    override fun onSuccess(response: DeviceSummaryModel) {
                        // update replaces the whole pair without looking at the previous value.
                        _metaData.update {
                            Pair(response, null)
                        }
                    }

                    override fun onFailure(errorModel: ErrorModel) {
                        // On failure the summary side stays null, so collectors check the second
                        // element for the error.
                        _metaData.update { Pair(null, errorModel) }
                    }
                }
            )
        }
    }
}
