/*
 * Holds install sources, each as an icon and a QR variant, with Other_Source as the catch-all. It
 * also holds the names for failing to read the referrer.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object InstallReferrer {
    const val FEATURE_STORE_ICON = "Feature_Store_Icon"
    const val FEATURE_STORE_QR = "Feature_Store_QR"
    const val MOBILE_APP_ICON = "Mobileapp_Icon"
    const val MOBILE_APP_QR = "Mobileapp_QR"
    const val MENU_BAR_ICON = "Menubar_Icon"
    const val MENU_BAR_QR = "Menubar_QR"
    const val OTHER_SOURCE = "Other_Source"


    /**
     * These four names cover the case where no source can be read from the referrer.
     */
    const val SERVICE_NOT_AVAILABLE = "Service_Not_Available"
    const val FEATURE_NOT_SUPPORTED = "Feature_Not_Supported"
    const val SERVICE_DISCONNECTED = "Service_Disconnected"
    const val ERROR_IN_REFERRAL = "Error_In_Referral"
}
