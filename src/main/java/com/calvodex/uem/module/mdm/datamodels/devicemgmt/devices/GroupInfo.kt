/*
 * Decodes a device group's identifier and name from JSON, and either field is left null when its
 * key is missing.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GroupInfo(
    @SerialName("group_id") val groupId: String? = null,
    @SerialName("group_name") val groupName: String? = null,
)
