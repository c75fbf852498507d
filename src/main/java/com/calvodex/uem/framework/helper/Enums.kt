/*
 * Groups the request verbs and the framework's error codes. Each RequestMethod wraps its verb text
 * in an HttpMethod, and that text is what APIServiceWrapper.send sets as the connection's request
 * method.
 */
package com.calvodex.uem.framework.helper

object Enums {

    data class HttpMethod(val value: String)

    enum class RequestMethod(val requestMethod: HttpMethod) {
        GET(HttpMethod("GET")),
        POST(HttpMethod("POST")),
        PUT(HttpMethod("PUT")),
        DELETE(HttpMethod("DELETE"))
    }

    /**
     * The framework's own errors. 327 and 400 are the app's no-internet and unknown-error codes.
     */
    enum class Error(val errorCode: Int, val message: String) {
        APPDATA_PROVIDER_NOT_IMPLEMENTED_SERVER_INFO(-101, "No server is known: the app data provider gives no server"),
        MODEL_VALIDATION_FAILED(-102, "The server's response is not valid"),
        NO_INTERNET_CONNECTION(327, "Not connected to the internet"),
        UNKNOWN_ERROR(400, "Unknown Error, Please try later.")
    }
}
