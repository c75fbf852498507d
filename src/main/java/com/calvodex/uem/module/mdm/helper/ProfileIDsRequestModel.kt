/*
 * Serializable request body wrapping a list of profile IDs, serialized under the key profile_ids.
 */
package com.calvodex.uem.module.mdm.helper

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileIDsRequestModel(
    @SerialName("profile_ids")
    val profileIds: List<String>
)
