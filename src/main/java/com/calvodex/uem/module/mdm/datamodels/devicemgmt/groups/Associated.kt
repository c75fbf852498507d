/*
 * Serializable pairing of group metadata with its members; both default to null, so input missing
 * either key still decodes.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups

import com.calvodex.uem.module.mdm.datamodels.devicemgmt.metadata.Metadata
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Associated(
    @SerialName("metadata")
    val metadata: Metadata? = null,
    @SerialName("members")
    val members: List<Member?>? = null
)
