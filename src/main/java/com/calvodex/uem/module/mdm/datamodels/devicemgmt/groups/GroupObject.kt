/*
 * Holds one group record decoded from JSON with kotlinx.serialization, each snake_case key mapped
 * to a nullable string.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All properties default to null, so payloads missing any key still decode.
 */
@Serializable
data class GroupObject(

    @SerialName("group_category")
    val groupCategory: String? = null,

    @SerialName("group_id")
    val groupId: String? = null,

    @SerialName("group_name")
    val groupName: String? = null,

    @SerialName("group_type")
    val groupType: String? = null,

    @SerialName("member_count")
    val memberCount: String? = null
)
