/*
 * Records which of the usage and crash sharing options are on as a single "Settings" tracking
 * event, and stores the app-lock re-authentication flag in MDMPersistenceHelper.
 * getApplockAndReauthStatus combines that flag with MDMAppLocker's lock status, so
 * MDMAppLocker.initiateAppLocker must have run before it is called.
 */
package com.calvodex.uem.mdm.helper.privacy

import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.helper.security.applock.MDMAppLocker
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.helper.tracking.UsageTrackingUtils

object PrivacySecurityUtil {


    fun trackUsageEvents() {
        // Branch order matters: the both-enabled case must come first, or one of the single-flag
        // branches would match it. Each call sends exactly one event, and the status getters are
        // read fresh every time.
        when {
            UsageTrackingUtils.getTrackingStatus() && UsageTrackingUtils.getCrashTrackingStatus() -> {
                TrackingService.addEvent(
                    "Settings",
                    "Share_Usage_Stats_And_Crash_Stats_Enabled"
                )
            }

            UsageTrackingUtils.getTrackingStatus() -> {
                TrackingService.addEvent(
                    "Settings",
                    "Privacy_And_Security_Share_Usage_Statics_Enabled"
                )
            }

            UsageTrackingUtils.getCrashTrackingStatus() -> {
                TrackingService.addEvent(
                    "Settings",
                    "Privacy_And_Security_Crash_Reporting_Enabled"
                )
            }

            else -> {
                TrackingService.addEvent(
                    "Settings",
                    "Disable_Tracking_Completely"
                )
            }
        }
    }

    fun updateApplockReAuthValue(isReauthEnabled: Boolean) {
        MDMPersistenceHelper.getInstance().putBoolean("applock_reauth", isReauthEnabled)
    }

    fun getApplockReauthValue(): Boolean {
        // A flag that has never been stored reads as true.
        return MDMPersistenceHelper.getInstance().getBoolean("applock_reauth", true)
    }

    fun getApplockAndReauthStatus(): Boolean {
        // True only when a lock is configured and re-auth has been stored as false; with the
        // default of true this returns false.
        return MDMAppLocker.isAppLockConfigured() && !getApplockReauthValue()
    }
}
