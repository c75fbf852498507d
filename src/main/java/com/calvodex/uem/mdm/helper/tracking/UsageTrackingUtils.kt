/*
 * Saves the usage and crash tracking switches as two stored booleans and pushes their combination
 * to Apptics after each change. Both count as on when never stored. Every call needs
 * MDMPersistenceHelper to have been initialised first.
 */
package com.calvodex.uem.mdm.helper.tracking

import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState

object UsageTrackingUtils {
    fun updateTrackingStatus(isTrackingEnabled: Boolean) {
        // The write must come before updateAppticsTracking, because that method reads the stored
        // values, not this argument.
        MDMPersistenceHelper.getInstance().putBoolean("usage_tracking", isTrackingEnabled)
        updateAppticsTracking()
    }

    fun updateCrashTrackingStatus(isTrackingEnabled: Boolean) {
        MDMPersistenceHelper.getInstance().putBoolean("crash_tracking", isTrackingEnabled)
        updateAppticsTracking()
    }

    fun getTrackingStatus(): Boolean {
        return MDMPersistenceHelper.getInstance().getBoolean("usage_tracking", true)
    }

    fun getCrashTrackingStatus(): Boolean {
        return MDMPersistenceHelper.getInstance().getBoolean("crash_tracking", true)
    }

    /**
     * Maps the two stored flags to one of four Apptics states. The both-on case is tested first,
     * because either single-flag branch would also match it. For example, usage on and crash off
     * gives ONLY_USAGE_TRACKING_WITHOUT_PII.
     */
    private fun updateAppticsTracking() {
        when {
            getTrackingStatus() && getCrashTrackingStatus() -> {
                AppticsSettings.setTrackingStatus(AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII)
            }

            getTrackingStatus() -> {
                AppticsSettings.setTrackingStatus(AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII)
            }

            getCrashTrackingStatus() -> {
                AppticsSettings.setTrackingStatus(AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII)
            }

            else -> {
                AppticsSettings.setTrackingStatus(AppticsTrackingState.NO_TRACKING)
            }
        }
    }
}
