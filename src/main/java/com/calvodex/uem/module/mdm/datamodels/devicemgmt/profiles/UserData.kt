/*
 * Holds two nullable flags, keyed by their property names, and executed_version; absent keys
 * decode to null.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserData(
    val haskioskconfig : Boolean? = null,
    val haswinemailorexchangeconfig : Boolean? = null,
    @SerialName("executed_version") val executedVersion : String? = null,
)
