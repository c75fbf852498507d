/*
 * Standard HTTP header names, kept as constants for building header maps.
 */
package com.calvodex.uem.framework.network.networkutils

object HeaderConstants {
    object primitiveHeaders {
        const val accept = "Accept"
        const val authorization = "Authorization"
        const val userAgent = "User-Agent"
    }
}
