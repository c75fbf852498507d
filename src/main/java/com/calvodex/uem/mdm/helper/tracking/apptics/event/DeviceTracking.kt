/*
 * Names the daily active device events, with a general one plus one for each license edition.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object DeviceTracking {
    const val DAILY_ACTIVE_DEVICE_TRACKING = "Daily_Active_Device_Tracking"

    /**
     * The editions here are unknown, free, trial, standard and professional, the same set as in
     * LicenseEditionTracking.
     */
    const val DAILY_ACTIVE_UNKNOWN_LICENSE_TRACKING =
        "Daily_Active_Unknown_License_Tracking"
    const val DAILY_ACTIVE_FREE_LICENSE_TRACKING = "Daily_Active_Free_License_Tracking"
    const val DAILY_ACTIVE_TRIAL_LICENSE_TRACKING = "Daily_Active_Trial_License_Tracking"
    const val DAILY_ACTIVE_STANDARD_LICENSE_TRACKING =
        "Daily_Active_Standard_License_Tracking"
    const val DAILY_ACTIVE_PROFESSIONAL_LICENSE_TRACKING =
        "Daily_Active_Professional_License_Tracking"
}
