/*
 * Describes a group decoded from JSON; every serialized field is a nullable string that defaults
 * to null, so absent keys still decode.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups

import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The transient groupTypeEnum is never read from or written to JSON; it is derived from groupType
 * at construction, using the device group's id when groupType is null.
 */
@Serializable
data class Group(
    @SerialName("created_time")
    val createdTime: String? = null,
    @SerialName("group_id")
    val groupId: String? = null,
    val name: String? = null,
    val customerid: String? = null,
    @SerialName("group_type")
    val groupType: String? = null,
    @SerialName("member_count")
    val memberCount: String? = null,
    val domain: String? = null,
    @Transient
    val groupTypeEnum: MDMEnumTypes.GroupType = MDMEnumTypes.GroupType.getGroupTypeByID(
        groupType ?: MDMEnumTypes.GroupType.DEVICE_GROUP.groupId
    ),
)
