/*
 * Holds fixed string labels for QR enrollment: image generation, template list and details
 * fetches, and tab, dropdown and apply-button clicks.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object QREnrollment {
    /**
     * Values here mix lowercase and Title_Case text, so each new label must copy the exact string
     * wanted instead of following the constant name.
     */
    const val QR_IMAGE_GENERATION_SUCCESS = "QR_image_geration_success"
    const val QR_IMAGE_GENERATION_FAILURE = "QR_image_geration_failure"

    const val TEMPLATE_LIST_DATA_API_CALL_SUCCESS = "template_list_data_apicall_success"
    const val TEMPLATE_LIST_DATA_API_CALL_FAILURE = "template_list_data_apicall_failure"

    const val TEMPLATE_DETAILS_DATA_API_CALL_SUCCESS = "template_details_data_apicall_success"
    const val TEMPLATE_DETAILS_DATA_API_CALL_FAILURE = "template_details_data_apicall_failure"

    const val QR_ENROLLMENT_TAB_CLICKED = "QR_Enrollment_Tab_Clicked"
    const val VERSION_6_OR_LATER_TAB_CLICKED = "Version_6_Or_Later_Tab_Clicked"
    const val VERSION_9_OR_LATER_TAB_CLICKED = "Version_9_Or_Later_Tab_Clicked"
    const val TEMPLATE_DROPDOWN_CLICKED = "Template_Dropdown_Clicked"
    const val TEMPLATES_LIST_APPLY_BUTTON_CLICKED = "Templates_List_Apply_Button_Clicked"
}
