/*
 * Holds the detail of one device-management profile and its version, decoded from JSON with
 * kotlinx.serialization, where snake_case keys map onto Kotlin properties. Every property is
 * nullable and defaults to null, so a key missing from the response leaves that property null and
 * does not fail decoding. Once decoding is done, the platform enum is derived from the raw
 * platform string, and validateModel decides whether the model is accepted.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.network.APIModelParser
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ProfileWithVersionDetailModel(
    @SerialName("creation_time") val creationTime: String? = null,
    @SerialName("payloads") val payloads: List<String?>? = null,
    @SerialName("profile_associated_groups_count") val profileAssociatedGroupsCount: String? = null,
    @SerialName("last_modified_by_user") val lastModifiedByUser: String? = null,
    @SerialName("profile_description") val profileDescription: String? = null,
    @SerialName("is_for_all_customers") val isForAllCustomers: Boolean? = null,
    @SerialName("created_by_user") val createdByUser: String? = null,
    @SerialName("collection_id") val collectionId: String? = null,
    @SerialName("profile_name") val profileName: String? = null,
    @SerialName("profile_status") val profileStatus: String? = null,
    @SerialName("platform_type") val platformType: String? = null,
    @SerialName("is_moved_to_trash") val isMovedToTrash: Boolean? = null,
    @SerialName("scope") val scope: String? = null,
    @SerialName("profile_shared_scope") val profileSharedScope: String? = null,
    @SerialName("security_type") val securityType: String? = null,
    @SerialName("last_modified_time") val lastModifiedTime: String? = null,
    @SerialName("profile_type") val profileType: String? = null,
    @SerialName("profile_associated_devices_count") val profileAssociatedDevicesCount: String? = null,
    @SerialName("profile_version") val profileVersion: String? = null,
    @SerialName("last_modified_by") val lastModifiedBy: String? = null,
    @SerialName("created_by") val createdBy: String? = null,
    @SerialName("profile_to_update_devices_count") val profileToUpdateDevicesCount: String? = null,
    @SerialName("profile_id") val profileId: String? = null,
    @SerialName("customer_id") val customerId: String? = null,
    @SerialName("profilesharedscope") val profilesharedscope: String? = null,
    @SerialName("profile_status_id") val profileStatusId: String? = null,
    @Transient val platformTypeEnum: MDMEnumTypes.DevicePlatformType = MDMEnumTypes.DevicePlatformType.setPlatformTypeByID(platformType?:"0")
) : APIModelParser {

    // Only profileId decides the result here. Every other property may be null and the model still
    // passes.
    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        // Any non-null profileId passes this check, whatever its content.
        if(profileId != null){
            return true to null
        }

        // A null profileId falls through to ErrorParser's default pair for failed validation.
        return ErrorParser.getDefaultErrorForFailedValidation()
    }
}
