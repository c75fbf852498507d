/*
 * Serializable holder for optional metadata and an optional member list whose entries may be null.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups

import com.calvodex.uem.module.mdm.datamodels.devicemgmt.metadata.Metadata
import kotlinx.serialization.Serializable

@Serializable
data class MemberDetails(
    val metadata: Metadata? = null,
    val members: List<Member?>? = null,
)
