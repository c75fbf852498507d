/*
 * Holds one profile associated with a group, decoded from JSON through kotlinx.serialization with
 * snake_case keys mapped to properties. Two transient values are derived at construction: the
 * platform enum from platformType, using "0" when it is absent, and a formatted timestamp from
 * associatedOn. validateModel then accepts the model only when profileId is present.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles

import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.network.APIModelParser
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Transient properties are never read from JSON, so their defaults are computed from the decoded
 * platformType and associatedOn.
 */
@Serializable
data class ProfilesAssociatedWithGroupDetailModel(
    @SerialName("profile_name")
    val profileName: String? = null,
    val islatestver: Boolean? = null,
    @SerialName("platform_type")
    val platformType: String? = null,
    @SerialName("latest_version")
    val latestVersion: String? = null,
    @SerialName("executed_version")
    val executedVersion: String? = null,
    @SerialName("profile_id")
    val profileId: String? = null,
    @SerialName("associated_by")
    val associatedBy: String? = null,
    @SerialName("profile_description")
    val profileDescription: String? = null,
    @SerialName("associated_on")
    val associatedOn: String? = null,
    val remarks: String? = null,
    val status: String? = null,
    @Transient
    val platformTypeEnum: MDMEnumTypes.DevicePlatformType? = MDMEnumTypes.DevicePlatformType.setPlatformTypeByID(platformType ?: "0"),
    @Transient
    val associatedTimeConverted: String? = Utilities.formatEpochToStringTimeStamp(associatedOn ?: "")
) : APIModelParser {
    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        // profileId is the only required field, and every other property may be null.
        return if (profileId != null) {
            // A true flag with a null error marks the model as valid, while the else branch
            // returns the shared default validation failure.
            true to null
        } else ErrorParser.getDefaultErrorForFailedValidation()
    }
}
