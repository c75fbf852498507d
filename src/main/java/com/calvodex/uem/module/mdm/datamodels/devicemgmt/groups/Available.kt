/*
 * Serializable group-member listing with metadata, shaped exactly like Associated; both properties
 * default to null, so either key may be absent during decoding.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups

import com.calvodex.uem.module.mdm.datamodels.devicemgmt.metadata.Metadata
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Available(
    @SerialName("metadata")
    val metadata: Metadata? = null,
    @SerialName("members")
    val members: List<Member?>? = null
)
