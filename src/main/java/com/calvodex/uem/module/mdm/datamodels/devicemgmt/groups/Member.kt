package com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups

import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UserDetailModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One member of a group: a device of a device group (device fields and its user) or a user of a
 * user group (user fields). The fields of the other kind stay null.
 */
@Serializable
data class Member(
    @SerialName("device_id")
    val deviceId: String? = null,
    @SerialName("device_name")
    val deviceName: String? = null,
    @SerialName("model")
    val model: String? = null,
    @SerialName("model_type")
    val modelType: String? = null,
    @SerialName("platform_type_id")
    val platformTypeId: String? = null,
    @SerialName("user")
    val user: UserDetailModel? = null,
    @SerialName("user_id")
    val userId: String? = null,
    @SerialName("user_name")
    val userName: String? = null,
    @SerialName("domain_name")
    val domainName: String? = null
)
