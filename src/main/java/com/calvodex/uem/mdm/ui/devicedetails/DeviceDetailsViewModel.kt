/*
 * Fetches one managed device's details from the server, turns them into an ordered list of
 * labelled rows for display, and then looks up the device's last known location. getDeviceDetails
 * stores the id and sends the request through MDMRepository. On success, the reply is parsed into
 * an MDMDeviceModel, which parseDataClassToKeyValueList turns into rows; both are posted together
 * to deviceDetailsList, and only then does getLocationThumbnail start. On failure, an empty list
 * and a blank model are posted and the chain stops. Every result leaves through LiveData via
 * postValue, and progress stays true from creation until whichever callback ends the chain.
 */
package com.calvodex.uem.mdm.ui.devicedetails

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.repository.MDMRepository
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.LocationFetchResponse
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.MapsUtility
import com.calvodex.uem.module.mdm.datamodels.mdm.MDMDeviceModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.DevicePlatformType
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.DeviceType
import com.calvodex.uem.uisdk.keyvaluelist.KeyValueListItem
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

/**
 * Being an AndroidViewModel gives access to the Application, which supplies every label string and
 * the context for the repository and location calls. The fields below live as long as the view
 * model, so repeated fetches reuse the same params and headers maps.
 */
class DeviceDetailsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the latest result as a pair: the display rows and the model they were built from. On a
     * failed fetch it receives an empty list with a default-constructed model, so observers get a
     * value either way and must handle zero rows.
     */
    var deviceDetailsList: MutableLiveData<DeviceDetailsDataModel> = MutableLiveData()

    /**
     * Query parameters for the detail request. Because it is a HashMap kept across calls, setting
     * "service" again on a later fetch overwrites the key rather than adding a duplicate.
     */
    private val params = HashMap<String, String>()
    /**
     * Handed to the repository as is; nothing in this class adds entries, so it goes out empty.
     */
    private val headers = HashMap<String, String>()
    /**
     * Tag passed as the first argument to every MDMLogger call here.
     */
    private val className = "DeviceDetailsViewModel"
    /**
     * Passed to parseDetailsJSON when a reply arrives, not when the request starts. A caller that
     * sets it must do so before the success callback runs; otherwise parsing sees DEFAULT.
     */
    var deviceType = MDMEnumTypes.DeviceType.DEFAULT
    /**
     * Set only by getDeviceDetails and read by getLocationThumbnail. Because it is lateinit,
     * calling getLocationThumbnail before any getDeviceDetails throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deviceId: String
    /**
     * Starts true, so a loading state is shown from creation. It turns false only at the end of
     * the chain: when the detail fetch fails, or when the location fetch succeeds or fails. After
     * a successful detail fetch it therefore stays true until the location reply arrives.
     */
    var progress: MutableLiveData<Boolean> = MutableLiveData(true)
    /**
     * False until a location fetch succeeds, and set back to false when one fails. A detail-fetch
     * failure leaves it untouched.
     */
    var isThumbnail: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Starts as an empty JSONObject and is replaced only when a location fetch succeeds, so after
     * a failed fetch observers still see whatever object it held before.
     */
    var locationData: MutableLiveData<JSONObject> = MutableLiveData(JSONObject())

    /**
     * Starts the chain for one device. The id is stored first, the request runs inside
     * viewModelScope, and the result arrives through the ApiResponse callbacks rather than as a
     * return value. Calling it again reissues the request with the same params and headers maps.
     */
    fun getDeviceDetails(deviceId: String) {
        val context = getApplication<Application>().applicationContext
        // Must be assigned before the request, because the success callback calls
        // getLocationThumbnail, which reads this field.
        this.deviceId = deviceId
        // The only parameter this class sets. Re-putting it on every call is harmless because the
        // key replaces itself.
        params["service"] = "mdm"
        // Ties the start of the request to the view model's coroutine scope. Everything after the
        // send happens inside the callback object, not in this coroutine body.
        viewModelScope.launch {
            //Sending request to Server
            MDMRepository.getInstance(context!!)
                .sendRequestForMDMDetailView(deviceId, params, headers, object : ApiResponse {
                    // Success path: parse the reply, post the rows and model, then chain into the
                    // location lookup. progress is not cleared here; the location callbacks do
                    // that.
                    override fun onSuccess(successResponse: SuccessResponse) {
                        MDMLogger.info(className, "DeviceDetailFetchSuccess")
                        // The raw reply text is parsed together with the current deviceType. The
                        // returned model drives which rows the list builder emits, through its
                        // platformType and deviceType.
                        val deviceDetails = MDMDeviceModel().parseDetailsJSON(
                            successResponse.actualMessage,
                            deviceType
                        )
                        // Analytics event recorded after parsing and before the list is posted.
                        TrackingService.addEvent("MDM", "device_detail_fetch_success")
                        // The rows are built here, on whatever thread runs the callback, and
                        // handed over with postValue. If two results are posted before the main
                        // thread runs, LiveData delivers only the later one.
                        deviceDetailsList.postValue(
                            DeviceDetailsDataModel(
                                parseDataClassToKeyValueList(deviceDetails),
                                deviceDetails
                            )
                        )
                        // Runs only after the details have been posted, so the screen can show
                        // rows while the location is still loading. This call keeps progress true
                        // until it answers.
                        getLocationThumbnail()
                    }

                    // Failure path: post an empty result, record the error, and end loading. No
                    // location lookup follows, so isThumbnail and locationData keep their current
                    // values.
                    override fun onFailure(failure: ErrorHandler) {
                        MDMLogger.info(className, "DeviceDetailFetchFailure")
                        // A fresh default model is paired with an empty list so observers receive
                        // a non-null model even when nothing was fetched.
                        deviceDetailsList.postValue(DeviceDetailsDataModel(ArrayList(), MDMDeviceModel()))
                        // The analytics map carries both the readable description and the
                        // underlying error from the ErrorHandler.
                        TrackingService.addEventWithMap(
                            "MDM", "device_detail_fetch_failure", hashMapOf(
                                "Error" to failure.errorDescription,
                                "Actual Error" to failure.actualError
                            )
                        )
                        // Ends loading here because this path never reaches getLocationThumbnail,
                        // which is the only other place progress is cleared.
                        progress.postValue(false)
                    }
                })
        }
    }

    /**
     * Asks MapsUtility for the last known location of the device stored in deviceId and reports
     * the outcome through three LiveData fields. It is public and may be called on its own, but
     * only after getDeviceDetails has set deviceId.
     */
    fun getLocationThumbnail() {
        val context = this.getApplication<Application>().applicationContext
        MapsUtility.getLastLocation(context!!, deviceId, object : LocationFetchResponse {
            // On failure, the thumbnail flag is cleared and loading ends; locationData is left as
            // it was.
            override fun onFetchFailureListener(error: ErrorHandler) {
                isThumbnail.postValue(false)
                progress.postValue(false)
                // Uses the same two-key error map as the detail failure, under a separate event
                // name.
                TrackingService.addEventWithMap(
                    "MDM", "location_thumbnail_load_failed", hashMapOf(
                        "Error" to error.errorDescription,
                        "Actual Error" to error.actualError
                    )
                )
            }

            // On success, the flag, the location object and loading are posted in that order. Each
            // is a separate postValue, so an observer of isThumbnail that reads locationData.value
            // at once may still see the previous object until the second post is delivered.
            override fun onFetchSuccessListener(location: JSONObject) {
                isThumbnail.postValue(true)
                locationData.postValue(location)
                progress.postValue(false)
            }
        })
    }

    /**
     * Builds the display rows from a parsed model. Section titles are passed as the third argument
     * with the first two null, and field rows pass a label and a value with the third null. Every
     * list starts with the same three rows (summary title, device type, model name), then
     * platformType and deviceType pick a fixed block of further rows. List order is display order.
     */
    private fun parseDataClassToKeyValueList(mdmDeviceModel: MDMDeviceModel): List<KeyValueListItem> {
        val list = ArrayList<KeyValueListItem>()
        // Section titles are uppercased with Locale.ROOT, so the case mapping does not change with
        // the device locale, for example in Turkish where "i" maps to a dotted capital.
        list.add(
            KeyValueListItem(
                null,
                null,
                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_device_summary)
                    .uppercase(Locale.ROOT)
            )
        )
        // Shows the enum's deviceTypeValue, not the deviceType field this view model was given.
        list.add(
            KeyValueListItem(
                getApplication<Application>().applicationContext.getString(R.string.mdm_device_type),
                mdmDeviceModel.deviceType.deviceTypeValue,
                null
            )
        )
        list.add(
            KeyValueListItem(
                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_device_model),
                mdmDeviceModel.deviceModelName,
                null
            )
        )
        // The outer choice is by platform: IOS, WINDOWS, a shared Android branch for ANDROID,
        // DEFAULT and CHROMEOS, and a final else for any other platform. Each of the first three
        // then splits by device type, while the final else ignores device type.
        when (mdmDeviceModel.platformType) {
            // iOS rows depend on form factor. Phones and tablets get the fullest set, laptops drop
            // the hardware identifiers and phone rows, and any other type gets no security
            // section.
            DevicePlatformType.IOS -> when (mdmDeviceModel.deviceType) {
                // iOS phone or tablet, traced: the 3 common rows plus 6 device rows, 5 OS rows, 6
                // network rows and 4 security rows give 24 rows in total, 4 of them section titles
                // after the first.
                DeviceType.SMARTPHONE, DeviceType.TABLET -> {
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_IMEI_number),
                            mdmDeviceModel.imeiNo, null
                        )
                    )
                    // Activation lock appears only in this iOS phone and tablet block; no other
                    // branch reads isActivationLockEnabled.
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_activation_lock),
                            booleanToString(mdmDeviceModel.isActivationLockEnabled),
                            null
                        )
                    )
                    // On iOS, supervision sits with the device rows; in the Windows and Android
                    // blocks it is listed under security instead.
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_supervised_device),
                            booleanToString(mdmDeviceModel.isSuperVised),
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_shared_device),
                            booleanToString(mdmDeviceModel.isSharedDevice),
                            null
                        )
                    )
                    // The millisecond field is turned into its decimal string because the helper
                    // takes a String. The same conversion is repeated for last-contact time in
                    // every block.
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_scan_time),
                            CommonUtil.convertEpochToReadableTimeStamp(
                                mdmDeviceModel.lastScanTimeInmillis.toString()
                            ), null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_contact_time),
                            CommonUtil.convertEpochToReadableTimeStamp(
                                mdmDeviceModel.lastContactTimeInmillis.toString()
                            ), null
                        )
                    )
                    // The OS title begins the OS section. Its rows are a plain label and value,
                    // with no special layout.
                    list.add(
                        KeyValueListItem(
                            null, null, getApplication<Application>()
                                .applicationContext.getString(R.string.mdm_summary_view_os_summary)
                                .uppercase(Locale.ROOT)
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os),
                            mdmDeviceModel.platformType.platformName,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os_version),
                            mdmDeviceModel.osVersion,
                            null
                        )
                    )
                    // The build-version label comes from an android_-prefixed resource but is used
                    // for iOS, Windows and Android alike.
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.android_mdm_details_summary_build_version),
                            mdmDeviceModel.buildVersion,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_serial_number),
                            mdmDeviceModel.serialNo,
                            null
                        )
                    )
                    // The network section on iOS phones includes phone number and carrier; iOS
                    // laptops and other iOS types omit both.
                    list.add(
                        KeyValueListItem(
                            null, null, getApplication<Application>()
                                .applicationContext.getString(R.string.mdm_summary_view_network_summary)
                                .uppercase(Locale.ROOT)
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_phone_number),
                            mdmDeviceModel.phoneNo,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_subscriber_carrier_network),
                            mdmDeviceModel.subscriberNetwork,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_bluetooth_mac),
                            mdmDeviceModel.bluetoothMac,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_wifi_mac),
                            mdmDeviceModel.wifiMac,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_roaming_enabled),
                            booleanToString(mdmDeviceModel.isRoamingEnabled),
                            null
                        )
                    )
                    // Security title for the iOS phone block. It is added exactly as the resource
                    // returns it, without the uppercase applied to the summary titles.
                    list.add(
                        KeyValueListItem(
                            null,
                            null,
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_security_information)
                        )
                    )
                    // Passed through unchanged rather than through booleanToString; iOS phones and
                    // tablets are the only block that shows this field.
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_hardware_encryption_caps),
                            mdmDeviceModel.hardwareEncryptionCaps,
                            null
                        )
                    )
                    // iOS blocks label isDeviceRooted with the jailbroken string, while Windows
                    // and Android show the same field under the rooted string.
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_jailbroken_device),
                            booleanToString(mdmDeviceModel.isDeviceRooted),
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_passcode_complaint_with_policy),
                            booleanToString(mdmDeviceModel.isPasscodeComplaintProfile),
                            null
                        )
                    )
                }

                // iOS laptop, traced: 3 common, 4 device, 3 OS, 4 network and 4 security rows make
                // 18. It has no IMEI, build, serial, phone or carrier, and storage encryption
                // replaces the hardware-encryption row.
                DeviceType.LAPTOP -> {
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_supervised_device),
                            booleanToString(mdmDeviceModel.isSuperVised),
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_shared_device),
                            booleanToString(mdmDeviceModel.isSharedDevice),
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_scan_time),
                            CommonUtil.convertEpochToReadableTimeStamp(
                                mdmDeviceModel.lastScanTimeInmillis.toString()
                            ), null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_contact_time),
                            CommonUtil.convertEpochToReadableTimeStamp(
                                mdmDeviceModel.lastContactTimeInmillis.toString()
                            ), null
                        )
                    )
                    // Without build version and serial number, the laptop OS section holds only
                    // the title, OS name and version.
                    list.add(
                        KeyValueListItem(
                            null, null, getApplication<Application>()
                                .applicationContext.getString(R.string.mdm_summary_view_os_summary)
                                .uppercase(Locale.ROOT)
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os),
                            mdmDeviceModel.platformType.platformName,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os_version),
                            mdmDeviceModel.osVersion,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            null, null, getApplication<Application>()
                                .applicationContext.getString(R.string.mdm_summary_view_network_summary)
                                .uppercase(Locale.ROOT)
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_bluetooth_mac),
                            mdmDeviceModel.bluetoothMac,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_wifi_mac),
                            mdmDeviceModel.wifiMac,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_roaming_enabled),
                            booleanToString(mdmDeviceModel.isRoamingEnabled),
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            null,
                            null,
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_security_information)
                        )
                    )
                    // Storage encryption is shown for iOS laptops but not for iOS phones and
                    // tablets, which show hardware encryption capabilities instead.
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_storage_encryption),
                            booleanToString(mdmDeviceModel.isStorageEncrypted),
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_jailbroken_device),
                            booleanToString(mdmDeviceModel.isDeviceRooted),
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_passcode_complaint_with_policy),
                            booleanToString(mdmDeviceModel.isPasscodeComplaintProfile),
                            null
                        )
                    )
                }

                else -> {
                    // Any other iOS device type gets the laptop's rows minus the whole security
                    // section: 3 + 4 + 3 + 4 = 14 rows.
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_supervised_device),
                            booleanToString(mdmDeviceModel.isSuperVised),
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_shared_device),
                            booleanToString(mdmDeviceModel.isSharedDevice),
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_scan_time),
                            CommonUtil.convertEpochToReadableTimeStamp(
                                mdmDeviceModel.lastScanTimeInmillis.toString()
                            ), null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_contact_time),
                            CommonUtil.convertEpochToReadableTimeStamp(
                                mdmDeviceModel.lastContactTimeInmillis.toString()
                            ), null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            null, null, getApplication<Application>()
                                .applicationContext.getString(R.string.mdm_summary_view_os_summary)
                                .uppercase(Locale.ROOT)
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os),
                            mdmDeviceModel.platformType.platformName,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os_version),
                            mdmDeviceModel.osVersion,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            null, null, getApplication<Application>()
                                .applicationContext.getString(R.string.mdm_summary_view_network_summary)
                                .uppercase(Locale.ROOT)
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_bluetooth_mac),
                            mdmDeviceModel.bluetoothMac,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_wifi_mac),
                            mdmDeviceModel.wifiMac,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_roaming_enabled),
                            booleanToString(mdmDeviceModel.isRoamingEnabled),
                            null
                        )
                    )
                }
            }

            // Windows uses exactly the same two layouts, row for row, as the Android branch below.
            // A change meant for both platforms has to be made in both places.
            DevicePlatformType.WINDOWS -> when (mdmDeviceModel.deviceType) {
                // Windows phone, tablet or laptop, traced: 3 common, 7 device, 5 OS, 6 network and
                // 7 security rows make 28, the longest list this method builds.
                DeviceType.SMARTPHONE, DeviceType.TABLET, DeviceType.LAPTOP -> {
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_IMEI_number),
                            mdmDeviceModel.imeiNo, null
                        )
                    )
                    // Device name, product name and manufacturer appear only in the Windows,
                    // Android and final else blocks, never for iOS.
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_device_name),
                            mdmDeviceModel.deviceName, null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_product_name),
                            mdmDeviceModel.productName, null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_device_manufacturer),
                            mdmDeviceModel.manufacturer, null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_shared_device),
                            booleanToString(mdmDeviceModel.isSharedDevice),
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_scan_time),
                            CommonUtil.convertEpochToReadableTimeStamp(
                                mdmDeviceModel.lastScanTimeInmillis.toString()
                            ), null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_contact_time),
                            CommonUtil.convertEpochToReadableTimeStamp(
                                mdmDeviceModel.lastContactTimeInmillis.toString()
                            ), null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            null,
                            null,
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os_summary)
                                .uppercase(Locale.ROOT)
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os),
                            mdmDeviceModel.platformType.platformName,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os_version),
                            mdmDeviceModel.osVersion,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.android_mdm_details_summary_build_version),
                            mdmDeviceModel.buildVersion,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_serial_number),
                            mdmDeviceModel.serialNo,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            null, null, getApplication<Application>()
                                .applicationContext.getString(R.string.mdm_summary_view_network_summary)
                                .uppercase(Locale.ROOT)
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_phone_number),
                            mdmDeviceModel.phoneNo,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_subscriber_carrier_network),
                            mdmDeviceModel.subscriberNetwork,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_bluetooth_mac),
                            mdmDeviceModel.bluetoothMac,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_wifi_mac),
                            mdmDeviceModel.wifiMac,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_roaming_enabled),
                            booleanToString(mdmDeviceModel.isRoamingEnabled),
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            null,
                            null,
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_security_information)
                        )
                    )
                    // Same isDeviceRooted field as the iOS jailbroken row, under the rooted label.
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_rooted_device),
                            booleanToString(mdmDeviceModel.isDeviceRooted),
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_passcode_complaint_with_policy),
                            booleanToString(mdmDeviceModel.isPasscodeComplaintProfile),
                            null
                        )
                    )
                    // Passcode enabled is shown only in the full Windows and Android blocks, next
                    // to the policy-compliance row that reads a separate field.
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.android_mdm_details_summary_passcode_enabled),
                            booleanToString(mdmDeviceModel.isPasscodeEnabled),
                            null
                        )
                    )
                    // In these blocks, supervision is listed under security, after the passcode
                    // rows.
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_supervised_device),
                            booleanToString(mdmDeviceModel.isSuperVised),
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_storage_encryption),
                            booleanToString(mdmDeviceModel.isStorageEncrypted),
                            null
                        )
                    )
                    // Google Play Protect is shown for Windows devices too, because this block
                    // mirrors the Android one.
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_google_play_protect),
                            booleanToString(mdmDeviceModel.isGooglePlayProtect),
                            null
                        )
                    )
                }

                else -> {
                    // Other Windows device types: no IMEI, phone number, carrier or security
                    // section, which leaves 3 + 6 + 5 + 4 = 18 rows.
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_device_name),
                            mdmDeviceModel.deviceName, null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_product_name),
                            mdmDeviceModel.productName, null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_device_manufacturer),
                            mdmDeviceModel.manufacturer, null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_shared_device),
                            booleanToString(mdmDeviceModel.isSharedDevice),
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_scan_time),
                            CommonUtil.convertEpochToReadableTimeStamp(
                                mdmDeviceModel.lastScanTimeInmillis.toString()
                            ), null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_contact_time),
                            CommonUtil.convertEpochToReadableTimeStamp(
                                mdmDeviceModel.lastContactTimeInmillis.toString()
                            ), null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            null,
                            null,
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os_summary)
                                .uppercase(Locale.ROOT)
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os),
                            mdmDeviceModel.platformType.platformName,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os_version),
                            mdmDeviceModel.osVersion,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.android_mdm_details_summary_build_version),
                            mdmDeviceModel.buildVersion,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_serial_number),
                            mdmDeviceModel.serialNo,
                            null
                        )
                    )
                    // The network section for other device types keeps Bluetooth, Wi-Fi and
                    // roaming only.
                    list.add(
                        KeyValueListItem(
                            null, null, getApplication<Application>()
                                .applicationContext.getString(R.string.mdm_summary_view_network_summary)
                                .uppercase(Locale.ROOT)
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_bluetooth_mac),
                            mdmDeviceModel.bluetoothMac,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_wifi_mac),
                            mdmDeviceModel.wifiMac,
                            null
                        )
                    )
                    list.add(
                        KeyValueListItem(
                            getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_roaming_enabled),
                            booleanToString(mdmDeviceModel.isRoamingEnabled),
                            null
                        )
                    )
                }
            }

            // DEFAULT shares this branch with ANDROID and CHROMEOS, so a model whose platform is
            // DEFAULT gets the Android layout; only platform values outside those listed reach the
            // final else.
            DevicePlatformType.ANDROID, DevicePlatformType.DEFAULT, DevicePlatformType.CHROMEOS -> {
                when (mdmDeviceModel.deviceType) {
                    // Same 28 rows, in the same order, as the Windows phone, tablet and laptop
                    // block.
                    DeviceType.SMARTPHONE, DeviceType.TABLET, DeviceType.LAPTOP -> {
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_IMEI_number),
                                mdmDeviceModel.imeiNo, null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_device_name),
                                mdmDeviceModel.deviceName, null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_product_name),
                                mdmDeviceModel.productName, null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_device_manufacturer),
                                mdmDeviceModel.manufacturer, null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_shared_device),
                                booleanToString(mdmDeviceModel.isSharedDevice),
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_scan_time),
                                CommonUtil.convertEpochToReadableTimeStamp(
                                    mdmDeviceModel.lastScanTimeInmillis.toString()
                                ), null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_contact_time),
                                CommonUtil.convertEpochToReadableTimeStamp(
                                    mdmDeviceModel.lastContactTimeInmillis.toString()
                                ), null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                null, null, getApplication<Application>()
                                    .applicationContext.getString(R.string.mdm_summary_view_os_summary)
                                    .uppercase(Locale.ROOT)
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os),
                                mdmDeviceModel.platformType.platformName,
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os_version),
                                mdmDeviceModel.osVersion,
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.android_mdm_details_summary_build_version),
                                mdmDeviceModel.buildVersion,
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_serial_number),
                                mdmDeviceModel.serialNo,
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                null, null, getApplication<Application>()
                                    .applicationContext.getString(R.string.mdm_summary_view_network_summary)
                                    .uppercase(Locale.ROOT)
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_phone_number),
                                mdmDeviceModel.phoneNo,
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_subscriber_carrier_network),
                                mdmDeviceModel.subscriberNetwork,
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_bluetooth_mac),
                                mdmDeviceModel.bluetoothMac,
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_wifi_mac),
                                mdmDeviceModel.wifiMac,
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_roaming_enabled),
                                booleanToString(mdmDeviceModel.isRoamingEnabled),
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                null,
                                null,
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_security_information)
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_rooted_device),
                                booleanToString(mdmDeviceModel.isDeviceRooted),
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_passcode_complaint_with_policy),
                                booleanToString(mdmDeviceModel.isPasscodeComplaintProfile),
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.android_mdm_details_summary_passcode_enabled),
                                booleanToString(mdmDeviceModel.isPasscodeEnabled),
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_supervised_device),
                                booleanToString(mdmDeviceModel.isSuperVised),
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_storage_encryption),
                                booleanToString(mdmDeviceModel.isStorageEncrypted),
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_google_play_protect),
                                booleanToString(mdmDeviceModel.isGooglePlayProtect),
                                null
                            )
                        )
                    }

                    else -> {
                        // Same 18 rows, in the same order, as the Windows block for other device
                        // types.
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_device_name),
                                mdmDeviceModel.deviceName, null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_product_name),
                                mdmDeviceModel.productName, null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_device_manufacturer),
                                mdmDeviceModel.manufacturer, null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_shared_device),
                                booleanToString(mdmDeviceModel.isSharedDevice),
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_scan_time),
                                CommonUtil.convertEpochToReadableTimeStamp(
                                    mdmDeviceModel.lastScanTimeInmillis.toString()
                                ), null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_contact_time),
                                CommonUtil.convertEpochToReadableTimeStamp(
                                    mdmDeviceModel.lastContactTimeInmillis.toString()
                                ), null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                null, null, getApplication<Application>()
                                    .applicationContext.getString(R.string.mdm_summary_view_os_summary)
                                    .uppercase(Locale.ROOT)
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os),
                                mdmDeviceModel.platformType.platformName,
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os_version),
                                mdmDeviceModel.osVersion,
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.android_mdm_details_summary_build_version),
                                mdmDeviceModel.buildVersion,
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_serial_number),
                                mdmDeviceModel.serialNo,
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                null, null, getApplication<Application>()
                                    .applicationContext.getString(R.string.mdm_summary_view_network_summary)
                                    .uppercase(Locale.ROOT)
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_bluetooth_mac),
                                mdmDeviceModel.bluetoothMac,
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_wifi_mac),
                                mdmDeviceModel.wifiMac,
                                null
                            )
                        )
                        list.add(
                            KeyValueListItem(
                                getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_roaming_enabled),
                                booleanToString(mdmDeviceModel.isRoamingEnabled),
                                null
                            )
                        )
                    }
                }
            }

            else -> {
                // Fallback for any other platform, whatever the device type. It adds 15 rows to
                // the 3 common ones, giving 18, with no build, serial, phone number, Bluetooth or
                // roaming rows.
                list.add(
                    KeyValueListItem(
                        getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_IMEI_number),
                        mdmDeviceModel.imeiNo, null
                    )
                )
                list.add(
                    KeyValueListItem(
                        getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_device_name),
                        mdmDeviceModel.deviceName, null
                    )
                )
                list.add(
                    KeyValueListItem(
                        getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_product_name),
                        mdmDeviceModel.productName, null
                    )
                )
                list.add(
                    KeyValueListItem(
                        getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_device_manufacturer),
                        mdmDeviceModel.manufacturer, null
                    )
                )
                list.add(
                    KeyValueListItem(
                        getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_shared_device),
                        booleanToString(mdmDeviceModel.isSharedDevice),
                        null
                    )
                )
                list.add(
                    KeyValueListItem(
                        getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_scan_time),
                        CommonUtil.convertEpochToReadableTimeStamp(
                            mdmDeviceModel.lastScanTimeInmillis.toString()
                        ), null
                    )
                )
                list.add(
                    KeyValueListItem(
                        getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_last_contact_time),
                        CommonUtil.convertEpochToReadableTimeStamp(
                            mdmDeviceModel.lastContactTimeInmillis.toString()
                        ), null
                    )
                )
                list.add(
                    KeyValueListItem(
                        null, null, getApplication<Application>()
                            .applicationContext.getString(R.string.mdm_summary_view_os_summary)
                            .uppercase(Locale.ROOT)
                    )
                )
                list.add(
                    KeyValueListItem(
                        getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os),
                        mdmDeviceModel.platformType.platformName,
                        null
                    )
                )
                list.add(
                    KeyValueListItem(
                        getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_os_version),
                        mdmDeviceModel.osVersion,
                        null
                    )
                )
                list.add(
                    KeyValueListItem(
                        null, null, getApplication<Application>()
                            .applicationContext.getString(R.string.mdm_summary_view_network_summary)
                            .uppercase(Locale.ROOT)
                    )
                )
                // Carrier network is shown here even though the phone number row is not.
                list.add(
                    KeyValueListItem(
                        getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_subscriber_carrier_network),
                        mdmDeviceModel.subscriberNetwork,
                        null
                    )
                )
                list.add(
                    KeyValueListItem(
                        getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_wifi_mac),
                        mdmDeviceModel.wifiMac,
                        null
                    )
                )
                // In this block the security title is uppercased like the other section titles.
                list.add(
                    KeyValueListItem(
                        null, null, getApplication<Application>()
                            .applicationContext.getString(R.string.mdm_summary_view_security_information)
                            .uppercase(Locale.ROOT)
                    )
                )
                // Storage encryption is the only security row for this fallback platform.
                list.add(
                    KeyValueListItem(
                        getApplication<Application>().applicationContext.getString(R.string.mdm_summary_view_storage_encryption),
                        booleanToString(mdmDeviceModel.isStorageEncrypted),
                        null
                    )
                )
            }
        }
        // Returns a new list on each call. Its order is the order of the add calls above, which is
        // the order the rows are displayed.
        return list
    }

    /**
     * Maps a flag to the localized yes or no string. There is no third state, so any false value,
     * including one a parser left at its default, shows as no.
     */
    private fun booleanToString(value: Boolean): String {
        return if (value) {
            getApplication<Application>().applicationContext.getString(R.string.mdm_common_yes)
        } else {
            getApplication<Application>().applicationContext.getString(R.string.mdm_common_no)
        }
    }

}
