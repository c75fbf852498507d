/*
 * Serializable body holding member ids and group ids, written to JSON as member_ids and group_ids.
 */
package com.calvodex.uem.module.mdm.helper

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddMembersToGroupRequestModel(
    @SerialName("member_ids") val memberIds : List<String>,
    @SerialName("group_ids") val groupIds : List<String>
)
