/*
 * Carries a device's phone number, carrier, Bluetooth and Wi-Fi MAC addresses and roaming flag,
 * decoded from snake_case JSON keys.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a missing key decodes without error, and an absent roaming
 * flag stays distinct from false.
 */
@Serializable
data class Network(
    @SerialName("phone_number") val phoneNumber: String? = null,
    @SerialName("subscriber_carrier_network") val subscriberCarrierNetwork: String? = null,
    @SerialName("bluetooth_mac") val bluetoothMac: String? = null,
    @SerialName("wifi_mac") val wifiMac: String? = null,
    @SerialName("data_roaming_enabled") val dataRoamingEnabled: Boolean? = null,
)
