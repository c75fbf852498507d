/*
 * Holds one user's details decoded from JSON snake_case keys; every field defaults to null so
 * absent keys leave nulls, and validation accepts the record only when a user id is present.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.users

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.network.APIModelParser
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserDetailModel(
    @SerialName("user_email")
    val userEmail: String? = null,
    @SerialName("user_id")
    val userId: String? = null,
    @SerialName("user_name")
    val userName: String? = null,
    @SerialName("phone_number")
    val phoneNumber: String? = null,
    @SerialName("device_count")
    val deviceCount: String? = null,
    @SerialName("domain_name")
    val domainName: String? = null
): APIModelParser {
    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        // Only userId decides: a record with every other field null passes, and one lacking userId
        // fails whatever else it holds.
        return if (userId != null) {
            return Pair(true, null)
        } else {
            ErrorParser.getDefaultErrorForFailedValidation()
        }
    }
}
