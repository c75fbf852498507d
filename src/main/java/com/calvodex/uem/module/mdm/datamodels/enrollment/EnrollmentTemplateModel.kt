/*
 * Reads enrollment templates from two server responses: a list that parseJSON turns into models,
 * and one template's details that parseDetailsJSON decodes into a single model. Both are instance
 * methods that read nothing from the instance, so any model, even an empty one, can be used to
 * call them. Neither throws: every failure is logged and replaced by an empty result.
 */
package com.calvodex.uem.module.mdm.datamodels.enrollment

import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.log.LogMaster
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray

private const val TAG = "EnrollmentTemplateModel"

/**
 * An enrollment template as the server sends it. The list gives only the ID and name; the details
 * add the assignment and the enrollment payloads (JSON text: enrollmentData for Android 6.0+,
 * advEnrollmentData for 9.0+). managementType stays -1 until the details are read.
 */
@Serializable
class EnrollmentTemplateModel(
    @SerialName("template_id") var templateID: String = "",
    @SerialName("template_name") var templateName: String = "",
    @SerialName("assigned_user_name") var assignedUserName: String = "",
    @SerialName("assigned_group_name") var assignedGroupName: String = "",
    @SerialName("enrollment_data") var enrollmentData: String = "",
    @SerialName("adv_enrollment_data") var advEnrollmentData: String = "",
    @SerialName("management_type") var managementType: Int = -1,
    @SerialName("is_user_assigned_via_ad") var isUserAssignedViaAD: Boolean = false
) {
    /** The templates of a list response ({"templates": [...]}); an unreadable response gives an empty list. */
    fun parseJSON(jsonString: String): List<EnrollmentTemplateModel> = try {
        // A missing "templates" key gives an empty list, but a root or value of the wrong JSON
        // kind throws, and one undecodable entry discards the whole list.
        Utilities.json.parseToJsonElement(jsonString).jsonObject["templates"]?.jsonArray.orEmpty()
            .map { Utilities.json.decodeFromJsonElement<EnrollmentTemplateModel>(it) }
    } catch (e: Exception) {
        LogMaster.error(TAG, "ParseErr-EnrollmentTemplates\n$e")
        emptyList()
    }

    /** One template's details; an unreadable response gives an empty model. */
    fun parseDetailsJSON(jsonString: String): EnrollmentTemplateModel = try {
        Utilities.json.decodeFromString<EnrollmentTemplateModel>(jsonString)
    } catch (e: Exception) {
        LogMaster.error(TAG, "ParseErr-EnrollmentTemplateDetails\n$e")
        // The fallback carries the same values as an unfilled template: empty strings, false and
        // -1.
        EnrollmentTemplateModel()
    }
}
