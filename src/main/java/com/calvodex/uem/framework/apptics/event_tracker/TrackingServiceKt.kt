/*
 * Adds TrackingService extension overloads for events named by one combined string or carrying
 * JSON properties, and @file:JvmName makes Java callers reach them as static methods of
 * TrackingServiceKt. Each returns early when isDemo is true, and adds additionalInfo under
 * "additional-info" only when a property object is also given.
 */
@file:JvmName("TrackingServiceKt")

package com.calvodex.uem.framework.apptics.event_tracker

import com.zoho.apptics.analytics.AppticsEvents

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

fun TrackingService.addEvent(
    eventAndGroupNames: String,
    isDemo: Boolean = TrackingService.isDemo
) {
    if (isDemo) return
    AppticsEvents.addEvent(eventAndGroupNames)
}

@Throws(JSONException::class)
fun TrackingService.addEventWithJSON(
    eventGroup: String,
    eventName: String,
    customPropJSON: JSONObject?,
    isDemo: Boolean = TrackingService.isDemo,
    additionalInfo: String?
) {
    if (isDemo) return
    if (additionalInfo != null && customPropJSON != null) {
        // This writes into the caller's JSONObject, so the extra key is still on that object after
        // the call.
        customPropJSON.put("additional-info", additionalInfo)
    }
    AppticsEvents.addEvent(eventName, eventGroup, customPropJSON)
}

@Throws(JSONException::class)
fun TrackingService.addEventWithJSON(
    eventAndGroupNames: String,
    customProp: JSONObject?,
    isDemo: Boolean = TrackingService.isDemo,
    additionalInfo: String?
) {
    if (isDemo) return
    if (additionalInfo != null && customProp != null) {
        customProp.put("additional-info", additionalInfo)
    }
    AppticsEvents.addEvent(eventAndGroupNames, customProp)
}

@Throws(JSONException::class)
fun TrackingService.addEventWithMap(
    eventAndGroupNames: String,
    customProp: HashMap<String, Any>?,
    isDemo: Boolean = TrackingService.isDemo,
    additionalInfo: String?
) {
    if (isDemo) return
    if (additionalInfo != null && customProp != null) {
        customProp["additional-info"] = additionalInfo
    }
    if (customProp != null) {
        AppticsEvents.addEvent(eventAndGroupNames, customProp)
    } else {
        // This resolves to the single-string extension above, because the member addEvent needs
        // two String arguments.
        TrackingService.addEvent(eventAndGroupNames, TrackingService.isDemo)
    }
}
