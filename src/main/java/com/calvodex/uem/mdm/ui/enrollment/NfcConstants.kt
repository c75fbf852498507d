/*
 * Holds the string keys shared by the enrollment screens: fragment and bundle tags, a first-run
 * flag name, the agent package name, and the platform's managed-provisioning extra names, together
 * with the MIME type for NFC provisioning. All are compile-time constants except WIFI_HIDDEN.
 */
package com.calvodex.uem.mdm.ui.enrollment

object NfcConstants {

    const val SHOW_EDUCATION_STEPS = "FIRST_TIME_EDUCATION_STEPS_SHOWN"

    const val enrollmentData = "FragmentBundleEnrollmentData"

    const val AGENT_PACKAGE_NAME = "com.calvodex.mdm.android"

    // Bundle Keys
    const val ENROLLMENT_STEPS_TAG = "MDM_ENROLLMENT_STEPS_TAG"
    const val ENROLLMENT_STEPS_NFC = "ENROLLMENT_STEPS_NFC"
    const val ENROLLMENT_STEPS_QR_9_TAG = "ENROLLMENT_STEPS_QR_9_TAG"
    const val ENROLLMENT_STEPS_QR_6_TAG = "ENROLLMENT_STEPS_QR_6_TAG"

    // NFC Related
    const val NFC_PROVISIONING_MIMETYPE =
        "application/com.android.managedprovisioning"

    val WIFI_HIDDEN: String =
        "android.app.extra.PROVISIONING_WIFI_HIDDEN"

    const val TKN: String = "Token"
    const val PORT: String = "Port"
    const val FQDN: String = "Fqdn"
    const val CI: String = "CI"
    const val TV: String = "TV"
    const val TN: String = "TN"

    // JSON Keys
    const val EXTRA_COMPONENT_NAME: String =
        "android.app.extra.PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME"
    const val EXTRA_EXTRAS_BUNDLE: String =
        "android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE"
    const val EXTRA_LEAVE_ALL_SYSTEM_APPS_ENABLED: String =
        "android.app.extra.PROVISIONING_LEAVE_ALL_SYSTEM_APPS_ENABLED"
    const val EXTRA_PACKAGE_NAME: String =
        "android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME"
    const val EXTRA_PACKAGE_DOWNLOAD_LOCATION: String =
        "android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION"
    /**
     * The package checksum is a hash of the downloaded APK, while the signature checksum is a hash
     * of its signing certificate.
     */
    const val EXTRA_PACKAGE_CHECKSUM: String =
        "android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_CHECKSUM"
    const val EXTRA_SIGNATURE_CHECKSUM: String =
        "android.app.extra.PROVISIONING_DEVICE_ADMIN_SIGNATURE_CHECKSUM"
    const val EXTRA_SKIP_ENCRYPTION: String =
        "android.app.extra.PROVISIONING_SKIP_ENCRYPTION"
    const val EXTRA_WIFI_PSWD: String =
        "android.app.extra.PROVISIONING_WIFI_PASSWORD"
    const val EXTRA_WIFI_SECURITY_TYPE: String =
        "android.app.extra.PROVISIONING_WIFI_SECURITY_TYPE"
    const val EXTRA_WIFI_SSID: String =
        "android.app.extra.PROVISIONING_WIFI_SSID"

    const val SCANNER_FRAGMENT_TAG = "MDM_SCANNER_FRAGMENT_TAG"
}
