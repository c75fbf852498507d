/*
 * Carries eight nullable String values that kotlinx.serialization maps to and from the snake_case
 * JSON keys named in each SerialName annotation.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a payload that lacks any of these keys still decodes,
 * leaving those fields null.
 */
@Serializable
data class Summary (
    @SerialName("doc_cout")
    val docCout: String? = null,
    @SerialName("app_installed_cout")
    val appInstalledCout: String? = null,
    @SerialName("member_cout")
    val memberCout: String? = null,
    @SerialName("modified_by")
    val modifiedBy: String? = null,
    @SerialName("profile_cout")
    val profileCout: String? = null,
    @SerialName("action_cout")
    val actionCout: String? = null,
    @SerialName("created_by")
    val createdBy: String? = null,
    @SerialName("app_count")
    val appCount: String? = null
)
