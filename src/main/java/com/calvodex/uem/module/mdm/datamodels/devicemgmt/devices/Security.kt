/*
 * Holds a device's security state for kotlinx serialization, mapping each Boolean flag and text
 * value to its own snake_case key.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a key missing from the input decodes to null instead of
 * failing, which keeps unknown apart from false for the flags.
 */
@Serializable
data class Security(

    @SerialName("device_rooted")
    val isDeviceRooted: Boolean? = null,

    @SerialName("passcode_complaint")
    val isPasscodeComplaint: Boolean? = null,

    @SerialName("passcode_complaint_profiles")
    val isPasscodeComplaintProfile: Boolean? = null,

    @SerialName("passcode_present")
    val isPasscodeEnabled: Boolean? = null,

    @SerialName("storage_encryption")
    val isStorageEncrypted: Boolean? = null,

    @SerialName("play_protect")
    val isGooglePlayProtect: Boolean? = null,

    @SerialName("hardware_encryption_caps")
    val hardwareEncryptionCaps: String? = null,

    @SerialName("efrp_status")
    val efrpStatus: String? = null
)
