/*
 * Holds one device's details as decoded by kotlinx.serialization, mapping snake_case JSON keys
 * onto Kotlin properties. Every decoded property is nullable and defaults to null, so missing keys
 * leave gaps rather than failing decoding. Four transient properties are derived while the object
 * is constructed, from the raw type codes and timestamps. validateModel then decides whether the
 * decoded result is usable, judging by the device id alone.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices

import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.network.APIModelParser
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UserDetailModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The transient properties are never read from or written to JSON; their default expressions run
 * at construction using the earlier parameters. A null deviceType or platformTypeId is passed on
 * as "0", and a null timestamp as an empty string. Note that isSharedDevice is read from
 * "is_multiuser", and isRemoved arrives as a String.
 */
@Serializable
data class DeviceDetailModel(
    @SerialName("managed_status") val managedStatus: String? = null,
    @SerialName("device_id") val deviceId: String? = null,
    @SerialName("is_supervised") val isSupervised: Boolean? = null,
    @SerialName("os_version") val osVersion: String? = null,
    @SerialName("is_lost_mode_enabled") val isLostModeEnabled: Boolean? = null,
    @SerialName("is_kiosk_enabled") val isKioskEnabled: Boolean? = null,
    @SerialName("is_activation_lock_enabled") val isActivationLockEnabled: Boolean? = null,
    @SerialName("is_multiuser") val isSharedDevice: Boolean? = null,
    @SerialName("serial_number") val serialNumber: String? = null,
    @SerialName("device_type") val deviceType: String? = null,
    @SerialName("owned_by") val ownedBy: String? = null,
    @SerialName("is_removed") val isRemoved: String? = null,
    val manufacturer: String? = null,
    @SerialName("product_name") val productName: String? = null,
    @SerialName("device_name") val deviceName: String? = null,
    @SerialName("platform_type") val platformType: String? = null,
    @SerialName("located_time") val locatedTime: String? = null,
    @SerialName("wifi_mac") val wifiMac: String? = null,
    val imei: List<String>? = null,
    val model: String? = null,
    @SerialName("customer_name") val customerName: String? = null,
    @SerialName("customer_id") val customerId: String? = null,
    val udid: String? = null,
    @SerialName("last_contact_time") val lastContactTime: String? = null,
    @SerialName("last_scan_time") val lastScanTime: String? = null,
    @SerialName("platform_type_id") val platformTypeId: String? = null,
    val user: UserDetailModel? = null,
    val os: OS? = null,
    val network: Network? = null,
    val security: Security? = null,
    @SerialName("device_capacity") val deviceCapacity: String? = null,
    @SerialName("available_device_capacity") val availableDeviceCapacity: String? = null,
    val sims: List<Sims>? = null,
    @Transient val deviceTypeEnum: MDMEnumTypes.DeviceType? = MDMEnumTypes.DeviceType.setDeviceTypeByCode(deviceType?:"0"),
    @Transient val platformTypeEnum: MDMEnumTypes.DevicePlatformType? = MDMEnumTypes.DevicePlatformType.setPlatformTypeByID(platformTypeId?:"0"),
    @Transient val lastContactTimeInmillis: String? = Utilities.convertEpochToStringTimeStamp(lastContactTime?:""),
    @Transient val lastScanTimeInmillis: String? = Utilities.convertEpochToStringTimeStamp(lastScanTime?:""),
):APIModelParser {
    // Succeeds with (true, null) whenever deviceId is non-null, even if every other field is null.
    // Otherwise it returns whatever pair ErrorParser.getDefaultErrorForFailedValidation supplies.
    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        return if (deviceId != null) Pair(true, null) else ErrorParser.getDefaultErrorForFailedValidation()
    }
}
