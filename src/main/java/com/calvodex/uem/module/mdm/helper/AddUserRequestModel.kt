/*
 * Request body for adding a user, with each field mapped to a snake_case JSON key.
 */
package com.calvodex.uem.module.mdm.helper

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * sendInvite defaults to null, so a caller may leave the invite choice unset.
 */
@Serializable
data class AddUserRequestModel(
    @SerialName("user_email")val emailID: String,
    @SerialName("user_name") val userName: String,
    @SerialName("phone_number") val phoneNumber:String?,
    @SerialName("send_invite")val sendInvite:Boolean? =null
)
