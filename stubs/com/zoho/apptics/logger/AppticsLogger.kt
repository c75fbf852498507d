package com.zoho.apptics.logger

import android.util.Log

/**
 * Stand-in for the analytics SDK's logger (not obtainable here): writes to the platform log and, once enabled,
 * keeps the lines in memory until they are flushed.
 */
object AppticsLogger {

    private val kept = java.util.Collections.synchronizedList(mutableListOf<String>())

    var isEnabled: Boolean = false
        private set

    /** Lines kept since the last flush. */
    val lines: List<String> get() = synchronized(kept) { kept.toList() }

    fun enable() {
        isEnabled = true
    }

    fun i(tag: String, msg: String, throwable: Throwable? = null) = log(Log.INFO, tag, msg, throwable)
    fun d(tag: String, msg: String, throwable: Throwable? = null) = log(Log.DEBUG, tag, msg, throwable)
    fun w(tag: String, msg: String, throwable: Throwable? = null) = log(Log.WARN, tag, msg, throwable)
    fun v(tag: String, msg: String, throwable: Throwable? = null) = log(Log.VERBOSE, tag, msg, throwable)
    fun e(tag: String, msg: String, throwable: Throwable? = null) = log(Log.ERROR, tag, msg, throwable)

    /**
     * Flushing only discards the kept lines, where the SDK sends them on to its server.
     */
    suspend fun flushLogs() {
        kept.clear()
    }

    private fun log(level: Int, tag: String, msg: String, throwable: Throwable?) {
        val text = if (throwable != null) msg + "\n" + Log.getStackTraceString(throwable) else msg
        Log.println(level, tag, text)
        if (isEnabled) kept.add("$tag: $text")
    }
}
