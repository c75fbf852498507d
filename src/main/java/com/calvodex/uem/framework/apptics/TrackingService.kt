package com.calvodex.uem.framework.apptics

import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.EventProtocol
import org.json.JSONObject
import java.util.HashMap

/**
 * Single entry point for analytics events; every overload returns before tracking when isDemo is
 * true.
 */
object TrackingService {
    private var appticsEvents: AppticsEvents? = null
    /**
     * Lazily caches the AppticsEvents object on first use.
     */
    private fun getInstance(): AppticsEvents? {
        if (appticsEvents == null) {
            appticsEvents = AppticsEvents
        }
        return appticsEvents
    }

    /**
     * Read at each call as the default isDemo, so changing it affects only later calls.
     */
    var isDemo: Boolean = false    // When true, data tracking is disabled

    /**
     * @param eventProtocol : The event to track.
     * @param isDemo        : When true, nothing is tracked.
     */
    fun addEvent(eventProtocol: EventProtocol, isDemo: Boolean = TrackingService.isDemo){
        // Disable tracking
        if (isDemo) return

        // Enable tracking
        getInstance()?.addEvent(eventProtocol)
    }

    /**
     * @param eventProtocol : The event to track.
     * @param customProp    : Extra properties which you can add on event.
     * @param isDemo        : When true, nothing is tracked.
     */
    fun addEvent(eventProtocol: EventProtocol, customProp: JSONObject?, isDemo: Boolean = TrackingService.isDemo){
        // Disable tracking
        if (isDemo) return
        // Enable tracking
        if (customProp != null) {
            getInstance()?.addEvent(eventProtocol, customProp)
        } else {
            // A null customProp sends the event without extra properties.
            addEvent(eventProtocol)
        }
    }

    /**
     * @param eventProtocol : The event to track.
     * @param customProp    : Extra properties which you can add on event.
     * @param isDemo        : When true, nothing is tracked.
     */
    fun addEvent(eventProtocol: EventProtocol, customProp: HashMap<String, String>?, isDemo:Boolean = TrackingService.isDemo){
        // Disable tracking
        if (isDemo) return
        if (customProp != null) {

            // Enable tracking

            getInstance()?.addEvent(eventProtocol, customProp)
        } else {
            // A null map sends the event without extra properties.
            addEvent(eventProtocol)
        }
    }
}
