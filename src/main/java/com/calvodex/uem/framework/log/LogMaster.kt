/*
 * Three levels only, debug, info and error, each passed straight through with no filtering or
 * formatting.
 */
package com.calvodex.uem.framework.log

import com.zoho.apptics.logger.AppticsLogger

/**
 * The framework's logger; each level goes to AppticsLogger with the tag and message unchanged.
 */
object LogMaster {
    fun debug(tag: String, msg: String) = AppticsLogger.d(tag, msg)

    fun info(tag: String, msg: String) = AppticsLogger.i(tag, msg)

    fun error(tag: String, msg: String) = AppticsLogger.e(tag, msg)
}
