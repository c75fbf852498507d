package com.zoho.apptics.analytics

import android.util.Log
import java.util.concurrent.atomic.AtomicLong

/**
 * Stand-in for the analytics SDK's API tracker (not obtainable here): each tracked call gets an id at its start
 * and its status code and duration at its end; finished calls are kept in [calls] and logged.
 */
object AppticsApiTracker {

    data class TrackedCall(val apiId: Long, val method: String, val statusCode: Int, val millis: Long)

    private data class Started(val apiId: Long, val method: String, val at: Long)

    private val nextId = AtomicLong(1)
    private val started = java.util.concurrent.ConcurrentHashMap<Long, Started>()
    val calls: MutableList<TrackedCall> = java.util.Collections.synchronizedList(mutableListOf())

    fun startTrackApi(apiId: Long, method: String): Long {
        val id = nextId.getAndIncrement()
        started[id] = Started(apiId, method, System.currentTimeMillis())
        return id
    }

    fun endTrackApi(trackingId: Long, statusCode: Int) {
        val call = started.remove(trackingId) ?: return
        val done = TrackedCall(call.apiId, call.method, statusCode, System.currentTimeMillis() - call.at)
        calls.add(done)
        Log.i("AppticsApiTracker", done.toString())
    }
}
