package com.zoho.apptics.analytics

import android.util.Log
import com.zoho.apptics.common.AppticsSettings
import org.json.JSONObject

/**
 * Stand-in for the analytics SDK's event API (not obtainable here). Each event is kept in [events], where a test
 * can read it, and logged. Events are dropped while the tracking consent set through AppticsSettings excludes
 * usage tracking.
 */
object AppticsEvents {

    data class Event(val name: String, val group: String?, val properties: Map<String, Any?>)

    val events: MutableList<Event> = java.util.Collections.synchronizedList(mutableListOf())

    fun addEvent(eventProtocol: EventProtocol) =
        record(eventProtocol.getValue().toString(), eventProtocol.getGroupId().toString(), emptyMap())

    fun addEvent(eventProtocol: EventProtocol, customProp: JSONObject) =
        record(eventProtocol.getValue().toString(), eventProtocol.getGroupId().toString(), customProp.toMap())

    fun addEvent(eventProtocol: EventProtocol, customProp: HashMap<String, String>) =
        record(eventProtocol.getValue().toString(), eventProtocol.getGroupId().toString(), customProp)

    fun addEvent(eventName: String, groupName: String) = record(eventName, groupName, emptyMap())

    fun addEvent(eventName: String, groupName: String, customProp: HashMap<String, Any>) =
        record(eventName, groupName, customProp)

    fun addEvent(eventName: String, groupName: String, customProp: JSONObject?) =
        record(eventName, groupName, customProp?.toMap() ?: emptyMap())

    /** An event named "Group-Event" in one string. */
    fun addEvent(eventAndGroupNames: String) = record(eventAndGroupNames, null, emptyMap())

    fun addEvent(eventAndGroupNames: String, customProp: JSONObject?) =
        record(eventAndGroupNames, null, customProp?.toMap() ?: emptyMap())

    fun addEvent(eventAndGroupNames: String, customProp: HashMap<String, Any>) =
        record(eventAndGroupNames, null, customProp)

    private fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith { opt(it) }

    private fun record(name: String, group: String?, properties: Map<String, Any?>) {
        if (!AppticsSettings.isUsageTrackingOn()) return
        events.add(Event(name, group, HashMap(properties)))
        Log.i("AppticsEvents", "event $group/$name $properties")
    }
}
