/*
 * Serializable request payload that pairs device IDs with filter, select-all, search and platform
 * settings.
 */
package com.calvodex.uem.module.mdm.helper

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The search and platform_type fields have no SerialName, so their JSON keys are their property
 * names unchanged.
 */
@Serializable
data class DevicesTreeRequestModel(
    @SerialName("device_ids")
    val deviceIds: List<String>,
    @SerialName("filter_button_val")
    val filterButtonVal: String,
    @SerialName("select_all")
    val selectAll: Boolean,
    val search: String,
    val platform_type : List<String>

)
