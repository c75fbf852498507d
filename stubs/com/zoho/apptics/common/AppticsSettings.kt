package com.zoho.apptics.common

/**
 * Stand-in for the analytics SDK's settings (not obtainable here): holds the tracking consent; events are kept
 * only while it includes usage tracking.
 */
object AppticsSettings {

    var trackingState = AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII
        private set

    fun setTrackingStatus(state: AppticsTrackingState) {
        trackingState = state
    }

    fun isUsageTrackingOn() = trackingState == AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII ||
        trackingState == AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII
}
