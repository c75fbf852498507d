/*
 * Serializable request body that sends a list of user IDs under the JSON key user_ids.
 */
package com.calvodex.uem.module.mdm.helper

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserIDsRequestModel(
    @SerialName("user_ids")
    val userIds: List<String>
)
