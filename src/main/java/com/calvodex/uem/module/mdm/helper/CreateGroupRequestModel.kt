/*
 * Serializable group payload of name, integer type, description and member ids, with groupType and
 * memberIds written as snake_case JSON keys.
 */
package com.calvodex.uem.module.mdm.helper

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateGroupRequestModel(
    val name: String,
    @SerialName("group_type") val groupType: Int,
    val description: String,
    @SerialName("member_ids") val memberIds: List<String>,
)
