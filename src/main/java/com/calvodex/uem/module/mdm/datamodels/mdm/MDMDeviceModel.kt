/*
 * Flattens the server's device JSON into the mutable fields the device screens read. Both parse
 * methods decode into DeviceListModel or DeviceDetailModel and send every device through
 * fromDetail, which builds a new model rather than filling the one it is called on. The nested
 * user, os, network and security sections become flat fields, with top-level values as fallbacks
 * for the OS version and Wi-Fi MAC. Any parse failure is logged under tag and yields an empty
 * result instead of throwing.
 */
package com.calvodex.uem.module.mdm.datamodels.mdm

import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.log.LogMaster
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices.DeviceDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices.DeviceListModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes

/**
 * A device as the device list, search and details screens show it, read from the server's device
 * JSON (the list's "devices" entries or one device's details). Absent values read as "", false or 0.
 */
class MDMDeviceModel {
    var deviceId = ""
    var deviceName = ""
    var username = ""
    var userEmail = ""
    var deviceModelName = ""
    var serialNo = ""
    var imeiNo = ""
    var platformType = MDMEnumTypes.DevicePlatformType.DEFAULT
    var deviceType = MDMEnumTypes.DeviceType.DEFAULT
    var osVersion = ""
    var buildVersion = ""
    var productName = ""
    var manufacturer = ""
    var phoneNo = ""
    var subscriberNetwork = ""
    var bluetoothMac = ""
    var wifiMac = ""
    var hardwareEncryptionCaps = ""
    var isSharedDevice = false
    var isSuperVised = false
    var isActivationLockEnabled = false
    var isRoamingEnabled = false
    var isDeviceRooted = false
    var isPasscodeComplaintProfile = false
    var isPasscodeEnabled = false
    var isStorageEncrypted = false
    var isGooglePlayProtect = false
    /**
     * Both times are read from the response's text by Utilities.toCheckedLong.
     */
    var lastScanTimeInmillis = 0L
    var lastContactTimeInmillis = 0L

    private val tag = "MDMDeviceModel"

    /**
     * The devices of a device list response ({"devices": [...]}); an unreadable response gives an
     * empty list.
     */
    fun parseJSON(jsonString: String): List<MDMDeviceModel> = try {
        // One malformed device fails the whole decode, so the catch below returns no devices at
        // all rather than the readable ones.
        Utilities.json.decodeFromString<DeviceListModel>(jsonString).devices.orEmpty()
            .map { fromDetail(it, MDMEnumTypes.DeviceType.DEFAULT) }
    } catch (e: Exception) {
        LogMaster.error(tag, "ParseErr-MDMDeviceList\n$e")
        emptyList()
    }

    /**
     * One device's details. The device type the screen was opened with wins over the response's;
     * an unreadable response gives an empty model.
     */
    fun parseDetailsJSON(jsonString: String, deviceType: MDMEnumTypes.DeviceType): MDMDeviceModel = try {
        fromDetail(Utilities.json.decodeFromString<DeviceDetailModel>(jsonString), deviceType)
    } catch (e: Exception) {
        LogMaster.error(tag, "ParseErr-MDMDeviceDetails\n$e")
        MDMDeviceModel()
    }

    /**
     * Builds a fresh model from one decoded device; a null section or field becomes "" or false,
     * and the enum lookups receive "".
     */
    private fun fromDetail(detail: DeviceDetailModel, knownType: MDMEnumTypes.DeviceType) = MDMDeviceModel().apply {
        deviceId = detail.deviceId.orEmpty()
        deviceName = detail.deviceName.orEmpty()
        username = detail.user?.userName.orEmpty()
        userEmail = detail.user?.userEmail.orEmpty()
        deviceModelName = detail.model.orEmpty()
        serialNo = detail.serialNumber.orEmpty()
        // All IMEIs go into one string, e.g. two values "A" and "B" become "A, B"; a null list
        // gives "".
        imeiNo = detail.imei.orEmpty().joinToString(", ")
        platformType = MDMEnumTypes.DevicePlatformType.setPlatformTypeByID(detail.platformTypeId.orEmpty())
        // Only a DEFAULT known type falls through to the response's code.
        deviceType = if (knownType != MDMEnumTypes.DeviceType.DEFAULT) knownType
        else MDMEnumTypes.DeviceType.setDeviceTypeByCode(detail.deviceType.orEmpty())
        // The elvis operator checks for null only, so an empty os.osVersion still wins over a
        // filled top-level osVersion.
        osVersion = detail.os?.osVersion ?: detail.osVersion.orEmpty()
        buildVersion = detail.os?.buildversion.orEmpty()
        productName = detail.productName.orEmpty()
        manufacturer = detail.manufacturer.orEmpty()
        phoneNo = detail.network?.phoneNumber.orEmpty()
        subscriberNetwork = detail.network?.subscriberCarrierNetwork.orEmpty()
        bluetoothMac = detail.network?.bluetoothMac.orEmpty()
        // Same rule: the network section's Wi-Fi MAC wins unless it is null.
        wifiMac = detail.network?.wifiMac ?: detail.wifiMac.orEmpty()
        hardwareEncryptionCaps = detail.security?.hardwareEncryptionCaps.orEmpty()
        // Comparing with true maps both null and false to false.
        isSharedDevice = detail.isSharedDevice == true
        isSuperVised = detail.isSupervised == true
        isActivationLockEnabled = detail.isActivationLockEnabled == true
        isRoamingEnabled = detail.network?.dataRoamingEnabled == true
        isDeviceRooted = detail.security?.isDeviceRooted == true
        isPasscodeComplaintProfile = detail.security?.isPasscodeComplaintProfile == true
        isPasscodeEnabled = detail.security?.isPasscodeEnabled == true
        isStorageEncrypted = detail.security?.isStorageEncrypted == true
        isGooglePlayProtect = detail.security?.isGooglePlayProtect == true
        lastScanTimeInmillis = Utilities.toCheckedLong(detail.lastScanTime.orEmpty())
        lastContactTimeInmillis = Utilities.toCheckedLong(detail.lastContactTime.orEmpty())
    }
}
