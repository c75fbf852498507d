/*
 * Process-wide User-Agent holder; it is empty until setUserAgent runs, and each later call
 * replaces it.
 */
package com.calvodex.uem.framework.network.networkutils

/** The User-Agent every framework request carries once the app has set it. */
object UserAgent {
    private var agent = ""

    fun setUserAgent(userAgent: String) {
        agent = userAgent
    }

    fun getUserAgent(): String = agent
}
