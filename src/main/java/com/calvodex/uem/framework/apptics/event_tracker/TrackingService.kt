package com.calvodex.uem.framework.apptics.event_tracker

import com.zoho.apptics.analytics.AppticsEvents

import java.util.HashMap

/**
 * Default for every overload's isDemo; when true, events are dropped unless a caller passes false
 * explicitly.
 */
object TrackingService {
    var isDemo = false

    fun addEvent(eventGroup: String, eventName: String, isDemo: Boolean = TrackingService.isDemo) {
        if (isDemo) return
        AppticsEvents.addEvent(eventName, eventGroup)
    }

    //additionalInfo key = additional-info
    fun addEventWithMap(
        eventGroup: String,
        eventName: String,
        customPropMap: HashMap<String, Any>? = null,
        isDemo: Boolean = TrackingService.isDemo,
        additionalInfo: String? = null,
    ) {
        if (isDemo) return
        // Mutates the caller's map; with no map, additionalInfo is dropped.
        if (additionalInfo != null && customPropMap != null) {
            customPropMap["additional-info"] = additionalInfo
        }
        if (customPropMap != null) {
            AppticsEvents.addEvent(eventName, eventGroup, customPropMap)
        } else {
            addEvent(eventGroup, eventName)
        }
    }
}
