/*
 * Serializable payload carrying only a list of member ids, written under the JSON key member_ids.
 */
package com.calvodex.uem.module.mdm.helper

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteMemberRequestModel(
    @SerialName("member_ids") val memberIds: List<String>,
)
