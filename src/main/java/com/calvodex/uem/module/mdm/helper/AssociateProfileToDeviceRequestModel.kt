/*
 * Pairs device IDs with profile IDs in one serializable request.
 */
package com.calvodex.uem.module.mdm.helper

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Neither list may be null, though either may be empty.
 */
@Serializable
data class AssociateProfileToDeviceRequestModel(
    @SerialName("device_ids")val deviceIds:List<String>,
    @SerialName("profile_ids")val profileIds:List<String>
)
