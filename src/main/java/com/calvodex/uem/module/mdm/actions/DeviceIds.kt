/*
 * Wraps a device ID list so serialization writes it under the device_ids key.
 */
package com.calvodex.uem.module.mdm.actions

import kotlinx.serialization.Serializable

@Serializable
data class DeviceIds(
    val device_ids: List<String>
)
