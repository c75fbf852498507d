/*
 * A plain value holder for one request target: the method defaults to GET, headers may be null,
 * and nothing is validated.
 */
package com.calvodex.uem.framework.network

import com.calvodex.uem.framework.helper.Enums

/** One endpoint: its path below the versioned server URL, its method and its own headers. */
class Api(
    endPoint: String,
    requestMethod: Enums.RequestMethod = Enums.RequestMethod.GET,
    val headers: HashMap<String, String>? = null
) {
    val endpoint: String = endPoint
    val httpMethod: Enums.RequestMethod = requestMethod
}
