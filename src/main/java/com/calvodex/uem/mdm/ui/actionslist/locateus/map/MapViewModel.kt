/*
 * Holds the screen state for a device's last-known location and drives the refresh flow.
 * fetchLocation sends a locate-device command; on success it checks the device's recent-command
 * status, and only a success status leads to getLastLocation, which reads the newest fix into
 * lastLocationAndDeviceInfo. isRefreshAnim is set true at the start, and every path that finishes
 * sets it back to false. Failures are reported through showFailureMessage. deviceId must be set
 * before either fetch, because both pass it through toString().
 */
package com.calvodex.uem.mdm.ui.actionslist.locateus.map

import android.app.Application
import android.os.Handler
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.actionslist.MDMActionImpl
import com.calvodex.uem.mdm.ui.actionslist.RecentCommandsHandler
import com.calvodex.uem.module.mdm.actions.MDMActionsBuilder
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class MapViewModel(application: Application) : AndroidViewModel(application), LifecycleObserver {
    var lastLocationAndDeviceInfo: MutableLiveData<JSONObject> = MutableLiveData()
    var txtLastTimestamp: MutableLiveData<String> = MutableLiveData()
    /**
     * Shows the empty-address text until findLastLocation posts a resolved address.
     */
    var txtLastLocation: MutableLiveData<String> =
        MutableLiveData(application.applicationContext.getString(R.string.android_mdm_locate_device_empty_address))
    private var txtCoordinates: MutableLiveData<String> = MutableLiveData()
    var requireAddress: Boolean = true
    /**
     * Null until a failure is posted; a failure carries true and the snackbar id for the failed
     * location fetch.
     */
    var showFailureMessage: MutableLiveData<Pair<Boolean, Int>?> = MutableLiveData(null)
    var isRefreshAnim: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * A null id is sent as the text "null", because callers use deviceId.toString().
     */
    var deviceId: String? = null
    var txtDeviceName: String? = null

    fun getLastLocation() {
        // Only the first element of the response's "locations" array is used, so the server's
        // ordering decides which fix is shown.
        MapsUtility.getLastLocation(getApplication<Application>().applicationContext, deviceId.toString(), object : LocationFetchResponse{
            override fun onFetchSuccessListener(location: JSONObject) {
                try {
                    val latLngObject = location.getJSONArray("locations").getJSONObject(0)
                    setLastLocationAndDeviceInfo(latLngObject)
                } catch (e: Exception){
                    MDMLogger.error("RefreshLocationFetchFailed", e.toString())
                }
                isRefreshAnim.postValue(false)
            }

            override fun onFetchFailureListener(error: com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler) {
                MDMLogger.error("RefreshLocationFetchFailed", error.actualError)
                isRefreshAnim.postValue(false)
            }
        })
    }

    /**
     * [fetchLocation] func is used for
     * fetching the latest location using "locate device" action.
     **/

    fun fetchLocation(handler: Handler, isIosDevice: Boolean? = null, sendNotification: Boolean = false) {
        // postValue is used so that this method and the callbacks can run off the main thread.
        isRefreshAnim.postValue(true)

        // Any non-null isIosDevice, true or false, adds the notification body; null sends an empty
        // body.
        val bodyParams = if (isIosDevice != null) MDMActionsBuilder.getFetchLocationBodyParamString(sendNotification) else ""

        MDMActionImpl.sendActionCommand(MDMEnumTypes.MDMAction.LOCATE_DEVICE, deviceId.toString(), emptyMap(), emptyMap(),
            apiResponse = object : ApiResponse {
                override fun onSuccess(apiResponse: SuccessResponse) {
                    MDMLogger.info(
                        "MapViewModel",
                        "LOCATE_DEVICE action success"
                    )
                    TrackingService.addEvent("MDM", "locate_device_action_success")

                    // A successful send only means the command was accepted, so the device's
                    // recent-command status is checked before the location is read.
                    RecentCommandsHandler(getApplication<Application>().baseContext, handler).checkAndCallRecentCommands(deviceId.toString()) { status ->
                        if (status == MDMEnumTypes.MDMActionHistory.SUCCESS.actionStatusCode) {
                            getLastLocation()
                        } else {
                            // Any status other than the success code, including pending ones, is
                            // shown as a failed fetch.
                            isRefreshAnim.postValue(false)
                            showFailureMessage.postValue(Pair(true, SnackBarData.FETCH_LOCATION_FAILED.id))
                        }
                    }
                }

                override fun onFailure(errorHandler: ErrorHandler) {
                    MDMLogger.error(
                        "MapViewModel",
                        "LOCATE_DEVICE action failed. Error ${errorHandler.actualError}"
                    )
                    TrackingService.addEventWithMap(
                        "MDM",
                        "locate_device_action_failure",
                        hashMapOf("Error" to errorHandler.errorDescription, "Actual Error" to errorHandler.actualError)
                    )
                    // Clears the spinner before showing the failure, the same as the
                    // status-failure path.
                    isRefreshAnim.postValue(false)
                    showFailureMessage.postValue(Pair(true, SnackBarData.FETCH_LOCATION_FAILED.id))
                }

            }, jsonBodyString = bodyParams, context = getApplication<Application>().applicationContext
        )
    }

    /**
     * setValue must be called on the main thread; the other setters use postValue and may be
     * called from any thread.
     */
    fun setLastTimestamp(value: String) = txtLastTimestamp.setValue(value)
    fun setLastLocationAndDeviceInfo(jsonObject: JSONObject) = lastLocationAndDeviceInfo.postValue(jsonObject)
    fun getLastLocationInfo() = lastLocationAndDeviceInfo

    // Resolves the address for the coordinates off the main thread.
    fun findLastLocation(lat: Double, lon: Double) {
        CoroutineScope(Dispatchers.IO).launch {
            // postValue is needed because this coroutine runs on the IO dispatcher.
            txtLastLocation.postValue(
                MapsUtility.getDeviceAddress(
                    getApplication<Application>().applicationContext,
                    lat,
                    lon
                )
            )
        }
    }

    fun setTxtLastCoordinates() {
        // If no location has been posted, value is null and the text reads "Lat: null". If the
        // keys are missing, getString throws instead.
        val lat: String? = this.lastLocationAndDeviceInfo.value?.getString("latitude")
        val lon: String? = this.lastLocationAndDeviceInfo.value?.getString("longitude")
        val value = "Lat: $lat\nLon: $lon"
        // For latitude "12.5" and longitude "77.25", the text is "Lat: 12.5" and "Lon: 77.25" on
        // two lines. setValue must be called on the main thread.
        this.txtCoordinates.value = value
        this.txtCoordinates.postValue(value)
    }
}
