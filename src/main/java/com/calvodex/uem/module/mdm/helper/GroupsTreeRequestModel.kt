/*
 * Bundles group ids, filter value, search text, platform types and a select-all flag for kotlinx
 * serialization.
 */
package com.calvodex.uem.module.mdm.helper

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * search and platform_type have no SerialName, so their property names are the serialized keys.
 */
@Serializable
data class GroupsTreeRequestModel(
    @SerialName(value ="group_ids") val groupIds: List<String>,
    @SerialName(value = "filter_button_val") val filterButtonVal: String,
    val search: String,
    val platform_type: List<String>,
    @SerialName(value = "select_all") val selectAll: Boolean,
)
