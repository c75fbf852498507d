/*
 * Serializable request payload holding a list of group IDs, encoded under the JSON key group_ids.
 */
package com.calvodex.uem.module.mdm.helper

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GroupIDsRequestModel(
    @SerialName("group_ids")
    val groupIds: List<String>
)
