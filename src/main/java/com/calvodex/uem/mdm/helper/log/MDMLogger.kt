/*
 * Passes app logging straight to AppticsLogger, one method per log level, each taking a tag, a
 * message and an optional throwable. It also exposes switching the logger on, checking whether it
 * is on, and flushing stored logs.
 */
package com.calvodex.uem.mdm.helper.log

import com.zoho.apptics.logger.AppticsLogger

object MDMLogger {
    fun info(tag: String, msg: String, throwable: Throwable? = null) =
        AppticsLogger.i(tag, msg, throwable)

    /**
     * Suspends because flushLogs does, so it must be called from a coroutine.
     */
    suspend fun clearAllLogData() {
        AppticsLogger.flushLogs()
    }

    /**
     * Evaluated on every access, so it reflects the logger's current state.
     */
    val isLoggingEnabled: Boolean
        get() = AppticsLogger.isEnabled

    fun enableAppticsLogger() {
        AppticsLogger.enable()
    }

    fun debug(tag: String, msg: String, throwable: Throwable? = null) =
        AppticsLogger.d(tag, msg, throwable)

    fun warn(tag: String, msg: String, throwable: Throwable? = null) =
        AppticsLogger.w(tag, msg, throwable)

    fun verbose(tag: String, msg: String, throwable: Throwable? = null) =
        AppticsLogger.v(tag, msg, throwable)

    fun error(tag: String, msg: String, throwable: Throwable? = null) =
        AppticsLogger.e(tag, msg, throwable)
}
