/*
 * Sends analytics events through AppticsEvents unless demo mode is on. Each call's isDemo
 * parameter defaults to the shared isDemo flag, so one caller can override it. addEventWithMap
 * sends a property map when one is given, and otherwise falls back to addEvent with the names
 * only.
 */
package com.calvodex.uem.framework.apptics.event_tracker

import com.zoho.apptics.analytics.AppticsEvents

import java.util.HashMap

object TrackingService {
    /**
     * Shared default for every isDemo parameter in these functions; while true, no events are
     * sent.
     */
    var isDemo = false

    fun addEvent(eventGroup: String, eventName: String, isDemo: Boolean = TrackingService.isDemo) {
        if (isDemo) return
        AppticsEvents.addEvent(eventName, eventGroup)
    }

    //additionalInfo key = additional-info
    fun addEventWithMap(
        eventGroup: String,
        eventName: String,
        customPropMap: Map<String, Any>? = null,
        isDemo: Boolean = TrackingService.isDemo,
        additionalInfo: String? = null,
    ) {
        if (isDemo) return
        // A copy of the caller's map is sent; with no map, additionalInfo is dropped.
        val properties = customPropMap?.let { HashMap<String, Any>(it) }
        if (additionalInfo != null && properties != null) {
            properties["additional-info"] = additionalInfo
        }
        if (properties != null) {
            AppticsEvents.addEvent(eventName, eventGroup, properties)
        } else {
            addEvent(eventGroup, eventName)
        }
    }
}
