package com.zoho.apptics.common

/** Stand-in for the analytics SDK's tracking consents (not obtainable here). */
enum class AppticsTrackingState {
    USAGE_AND_CRASH_TRACKING_WITHOUT_PII,
    ONLY_USAGE_TRACKING_WITHOUT_PII,
    ONLY_CRASH_TRACKING_WITHOUT_PII,
    NO_TRACKING
}
