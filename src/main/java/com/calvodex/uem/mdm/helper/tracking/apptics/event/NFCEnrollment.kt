/*
 * Declares five NFC enrollment event name strings as compile-time constants; the last value keeps
 * a lowercase device inside otherwise Title_Case text.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object NFCEnrollment {

    const val NFC_TAG_TAB_CLICKED = "NFC_Tag_Tab_Clicked"
    const val NFC_WRITE_TO_TAG_SUCCESS = "NFC_Write_To_Tag_Success"
    const val NFC_WRITE_TO_TAG_FAILURE =  "NFC_Write_To_Tag_Failure"
    const val NFC_ENROLLMENT_DATA_SERIALIZATION_ERROR = "NFC_Enrollment_Data_Serialization_Error"
    const val NFC_ENROLLMENT_DEVICE_NOT_SUPPORTED_ERROR = "NFC_Enrollment_device_Not_Supported_Error"
}
