/*
 * Serializable record of a device's IMEIs; the list and each entry may be null.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices

import kotlinx.serialization.Serializable

@Serializable
data class Sims(
    val imei: List<String?>? = null
)
