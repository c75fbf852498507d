/*
 * Holds the one HTTP send path. send builds the url with the query string, opens an
 * HttpURLConnection on the IO dispatcher and returns the status and body, throwing IOException
 * when no answer comes. sendNetworkRequest adds the no-server check and turns the result into
 * ApiResponse callbacks, while APIServiceModelHandler calls send directly.
 */
package com.calvodex.uem.framework.network

import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.log.LogMaster
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Sends HTTP requests as given (HttpURLConnection on the IO dispatcher); the callbacks run in the
 * caller's coroutine context.
 */
object APIServiceWrapper {
    private const val TAG = "UEMMOBILEFW_NETWORK"
    private const val DEFAULT_TIMEOUT = 60_000L

    internal class HttpResult(val statusCode: Int, val body: String) {
        /**
         * For example, 204 counts as success, while 304 and 404 do not.
         */
        val isSuccess get() = statusCode in 200..299
    }

    /**
     * Sends the request with exactly these params and headers (the caller has added the auth data);
     * a url without a server (ServerDataHandler has already reported that no server is known) sends
     * nothing and reports nothing more.
     */
    suspend fun sendNetworkRequest(
        httpMethod: Enums.RequestMethod,
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        apiResponse: ApiResponse,
        jsonBodyAsString: String
    ) {
        // Unlike APIServiceModelHandler, this path makes no network check and adds no app data.
        if (!hasServer(url)) {
            LogMaster.error(TAG, "Not sent, no server is known: $url")
            return
        }
        val result = try {
            send(httpMethod, url, params, headers, jsonBodyAsString)
        } catch (e: IOException) {
            // Errors reach ApiResponse as an ErrorHandler, made by toErrorHandler from the same
            // ErrorModels the handler uses.
            apiResponse.onFailure(ErrorParser.toErrorHandler(ErrorParser.fromException(e)))
            return
        }
        if (result.isSuccess) apiResponse.onSuccess(SuccessResponse(result.statusCode, result.body))
        else apiResponse.onFailure(ErrorParser.toErrorHandler(ErrorParser.fromServerResponse(result.statusCode, result.body)))
    }

    /** Posts the content as a JSON object, with exactly these params and headers. */
    suspend fun sendDemoRequest(
        url: String,
        content: Map<String, *>,
        apiResponse: ApiResponse,
        params: Map<String, String>,
        headers: Map<String, String>
    ) = sendNetworkRequest(Enums.RequestMethod.POST, url, params, headers, apiResponse, JSONObject(content).toString())

    /** False for a url built on the empty server url that ServerDataHandler gives when none is known. */
    internal fun hasServer(url: String) = url.startsWith("http://") || url.startsWith("https://")

    /**
     * Params go into the query string; a JSON body is sent with every method but GET.
     */
    @Throws(IOException::class)
    internal suspend fun send(
        httpMethod: Enums.RequestMethod,
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        jsonBody: String,
        timeout: Long = DEFAULT_TIMEOUT
    ): HttpResult = withContext(Dispatchers.IO) {
        // Keys and values are form-encoded in UTF-8, so {"q":"a b&c"} becomes "q=a+b%26c". The
        // map's iteration order sets the parameter order.
        val query = params.entries.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
        }
        // A url that already has a query gets "&": ".../api?x=1" becomes ".../api?x=1&q=a+b".
        val fullUrl = if (query.isEmpty()) url else url + (if (url.contains('?')) "&" else "?") + query
        // The logged url has no query, so parameter values stay out of the log.
        LogMaster.debug(TAG, "${httpMethod.requestMethod.value} $url")
        val connection = URL(fullUrl).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = httpMethod.requestMethod.value
            // The same limit in milliseconds applies to connecting and to each read.
            connection.connectTimeout = timeout.toInt()
            connection.readTimeout = timeout.toInt()
            // Caller headers are set first, so when a body is sent, the Content-Type set below
            // replaces any the caller gave.
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            // An empty body writes nothing, even for POST, and a GET never writes a body.
            if (jsonBody.isNotEmpty() && httpMethod != Enums.RequestMethod.GET) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(jsonBody.toByteArray(Charsets.UTF_8)) }
            }
            // Reading responseCode sends the request; a failure here reaches the caller as
            // IOException.
            val statusCode = connection.responseCode
            // Status 400 and up is read from errorStream, which can be null; the body is then the
            // empty string.
            val stream = if (statusCode < 400) connection.inputStream else connection.errorStream
            HttpResult(statusCode, stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty())
        } finally {
            // Runs on every outcome, including a thrown exception.
            connection.disconnect()
        }
    }
}
