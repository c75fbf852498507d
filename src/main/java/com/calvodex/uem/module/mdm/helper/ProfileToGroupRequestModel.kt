/*
 * Serializable request body pairing a list of group IDs with a list of profile IDs, serialized
 * under the keys group_ids and profile_ids.
 */
package com.calvodex.uem.module.mdm.helper

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileToGroupRequestModel(
    @SerialName("group_ids")
    val groupIds: List<String>,
    @SerialName("profile_ids")
    val profileIds: List<String>
)
