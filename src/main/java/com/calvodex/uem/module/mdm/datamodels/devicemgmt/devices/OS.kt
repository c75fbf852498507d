/*
 * Holds an operating system version and build, mapped to snake_case serialized keys.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so input missing either key still decodes.
 */
@Serializable
data class OS(
    @SerialName("os_version")
    val osVersion: String?=null,
    @SerialName("build_version")
    val buildversion: String?=null
)
