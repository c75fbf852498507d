/*
 * Holds fixed string labels for settings changes: turning tracking off, sharing usage and crash
 * stats, privacy and security toggles, dark mode choices and the result of the contact support
 * feedback form. Most toggles come as an enabled and disabled pair with a shared prefix, so code
 * that picks between them by a boolean needs both values present. Each value is compiled into its
 * readers, so renaming a constant leaves the emitted text unchanged, while editing the text
 * changes it.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object Settings {
    const val DISABLE_TRACKING_COMPLETELY = "Disable_Tracking_Completely"
    const val SHARE_USAGE_STATS_AND_CRASH_STATS_ENABLED =
        "Share_Usage_Stats_And_Crash_Stats_Enabled"

    const val PRIVACY_AND_SECURITY_SHARE_USAGE_STATICS_ENABLED =
        "Privacy_And_Security_Share_Usage_Statics_Enabled"
    const val PRIVACY_AND_SECURITY_SHARE_USAGE_STATICS_DISABLED =
        "Privacy_And_Security_Share_Usage_Statics_Disabled"
    const val PRIVACY_AND_SECURITY_SCREEN_RECORDING_ENABLED =
        "Privacy_And_Security_Screen_Recording_Enabled"
    const val PRIVACY_AND_SECURITY_SCREEN_RECORDING_DISABLED =
        "Privacy_And_Security_Screen_Recording_Disabled"
    const val PRIVACY_AND_SECURITY_PASSCODE_LOCK_IOS_ENABLED =
        "Privacy_And_Security_Passcode_Lock_Ios_Enabled"
    const val PRIVACY_AND_SECURITY_PASSCODE_LOCK_IOS_DISABLED =
        "Privacy_And_Security_Passcode_Lock_Ios_Disabled"
    const val PRIVACY_AND_SECURITY_INCLUDE_EMAIL_ADDRESS_ENABLED =
        "Privacy_And_Security_Include_Email_Address_Enabled"
    /**
     * This value ends in Disable, unlike the other pairs that end in Disabled, so the full string
     * must be matched as written.
     */
    const val PRIVACY_AND_SECURITY_INCLUDE_EMAIL_ADDRESS_DISABLE =
        "Privacy_And_Security_Include_Email_Address_Disable"
    const val PRIVACY_AND_SECURITY_CRASH_REPORTING_ENABLED =
        "Privacy_And_Security_Crash_Reporting_Enabled"
    const val PRIVACY_AND_SECURITY_CRASH_REPORTING_DISABLED =
        "Privacy_And_Security_Crash_Reporting_Disabled"

    const val PERSONALIZATION_DARK_MODE_ENABLED = "Personalization_DarkMode_Enabled"
    const val PERSONALIZATION_DARK_MODE_DISABLED = "Personalization_DarkMode_Disabled"
    /**
     * A third dark mode label for following the device setting, alongside the enabled and disabled
     * pair.
     */
    const val PERSONALIZATION_DARK_MODE_SYNCED_DEVICE_SETTINGS = "Personalization_DarkMode_Synced_Device_Settings"
    const val CONTACT_SUPPORT_FEEDBACK_FORM_SUBMISSION_SUCCESS = "Contact_Support_Feedback_Form_Submission_Success"
    const val CONTACT_SUPPORT_FEEDBACK_FORM_SUBMISSION_FAILURE = "Contact_Support_Feedback_Form_Submission_Failure"

}
