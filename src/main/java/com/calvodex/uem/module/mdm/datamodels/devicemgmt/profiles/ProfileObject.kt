/*
 * Holds one device-management profile record for kotlinx.serialization, mapping snake_case JSON
 * keys to properties; every serialized property is nullable with a null default, so absent keys
 * decode as null.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles

import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The two transient enums are always recomputed from their default expressions, including on
 * decoding; a null platform type is looked up as "0" and a null profile type as an empty string.
 */
@Serializable
data class ProfileObject(
    @SerialName("profile_type")
    val profileType: String? = null,
    val isupgrade: Boolean? = null,
    @SerialName("platform_type")
    val platformType: String? = null,
    @SerialName("profile_id")
    val profileId: String? = null,
    val name: String? = null,
    @SerialName("user_data")
    val userData: UserData? = null,
    @SerialName("is_for_all_customers")
    val isForAllCustomers: Boolean? = null,
    val version: String? = null,
    val isenabled: Boolean? = null,
    /**
     * Derived from [platformType]; not serialized.
     */
    @Transient
    val platformTypeEnum: MDMEnumTypes.DevicePlatformType? =
        MDMEnumTypes.DevicePlatformType.setPlatformTypeByID(
            platformType ?: "0"
        ),
    /**
     * Derived from [profileType]; not serialized.
     */
    @Transient
    val profileTypeEnum: MDMEnumTypes.ProfileType? =
        MDMEnumTypes.ProfileType.getProfileType(profileType ?: "")
)
