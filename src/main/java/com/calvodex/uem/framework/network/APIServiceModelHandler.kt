/*
 * Both public calls go through sendWithAppData, which checks the url and the network, merges the
 * app data into params and headers and sends with APIServiceWrapper.send. A null result means the
 * failure was already reported or nothing is to be reported. fetchDataFromServer then decodes a
 * 2xx body with Utilities.json and validates it, while sendAPIRequestToServer passes the body on
 * unchanged.
 */
package com.calvodex.uem.framework.network

import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.log.LogMaster
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.framework.network.authentication.AppDataRetriever
import com.calvodex.uem.framework.network.networkutils.HeaderConstants
import com.calvodex.uem.framework.network.networkutils.UserAgent
import com.calvodex.uem.framework.network.networkutils.isDeviceConnectedToNetwork
import kotlinx.serialization.serializer
import java.io.IOException

/**
 * Sends the app's requests to its server: the registered AppDataProvider's auth headers and extra
 * params go with the caller's (the caller's win on a shared name), the answer is parsed into the
 * caller's model and validated.
 * A url without a server (ServerDataHandler has already reported that no server is known) sends
 * nothing and reports nothing more.
 */
object APIServiceModelHandler {
    private const val TAG = "UEMMOBILEFW_NETWORK"

    /**
     * model serves only to pick the serializer by its class; onSuccess gets the decoded instance,
     * not model.
     */
    suspend fun <T : APIModelParser> fetchDataFromServer(
        httpMethod: Enums.RequestMethod,
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        model: T,
        apiResponseParser: APIResponseParser<T>,
        jsonBodyAsString: String = "",
        timeout: Long = 60_000L
    ) {
        val result = sendWithAppData(httpMethod, url, params, headers, jsonBodyAsString, timeout) {
            apiResponseParser.onFailure(it)
        } ?: return
        if (!result.isSuccess) {
            apiResponseParser.onFailure(ErrorParser.fromServerResponse(result.statusCode, result.body))
            return
        }
        // A blank body decodes as "{}", so a 2xx answer with no body yields the model's defaults
        // rather than a parse error. A class without a serializer, or a body that does not fit,
        // lands in the catch.
        val parsed = try {
            @Suppress("UNCHECKED_CAST")
            Utilities.json.decodeFromString(serializer(model.javaClass), result.body.ifBlank { "{}" }) as T
        } catch (e: Exception) {
            LogMaster.error(TAG, "Response of $url does not fit ${model.javaClass.simpleName}: $e")
            apiResponseParser.onFailure(ErrorParser.fromException(e))
            return
        }
        // A model that answers (false, null) still fails, reported with defaultErrorHandler.
        val (isValid, error) = parsed.validateModel()
        if (isValid) apiResponseParser.onSuccess(parsed)
        else apiResponseParser.onFailure(error ?: ErrorParser.defaultErrorHandler)
    }

    /**
     * There is no timeout parameter, so every call here uses sendWithAppData's 60-second default.
     */
    suspend fun sendAPIRequestToServer(
        httpMethod: Enums.RequestMethod,
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        apiResponseParser: ApiResponseListener,
        jsonBodyAsString: String = ""
    ) {
        val result = sendWithAppData(httpMethod, url, params, headers, jsonBodyAsString) {
            apiResponseParser.onFailure(it)
        } ?: return
        if (result.isSuccess) apiResponseParser.onSuccess(SuccessResponse(result.statusCode, result.body))
        else apiResponseParser.onFailure(ErrorParser.fromServerResponse(result.statusCode, result.body))
    }

    /**
     * Null when nothing was answered: no server in the url, no network or no connection (the last
     * two reported through onFailure).
     */
    private suspend fun sendWithAppData(
        httpMethod: Enums.RequestMethod,
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        jsonBody: String,
        timeout: Long = 60_000L,
        onFailure: (ErrorModel) -> Unit
    ): APIServiceWrapper.HttpResult? {
        // Only absolute http or https urls are sent. Any other url is logged, and no callback is
        // called.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            LogMaster.error(TAG, "Not sent, no server is known: $url")
            return null
        }
        if (!isDeviceConnectedToNetwork()) {
            onFailure(ErrorParser.noInternetError)
            return null
        }
        val appData = AppDataRetriever.getAppData()
        // Map + keeps the right-hand value, so app params {"lang":"en"} with caller params
        // {"lang":"fr"} send "fr". When getAppData gives null, only the caller's params go.
        val allParams = (appData?.getAdditionalParams(url) ?: emptyMap()) + params
        val allHeaders = HashMap<String, String>()
        // Headers go in three layers, each overwriting the one before on a shared name: the user
        // agent, then the app's auth headers, then the caller's. An empty user agent is left out.
        UserAgent.getUserAgent().takeIf { it.isNotEmpty() }?.let {
            allHeaders[HeaderConstants.primitiveHeaders.userAgent] = it
        }
        appData?.getHeadersWithAuthData()?.let { allHeaders.putAll(it) }
        allHeaders.putAll(headers)
        // Only IOException is caught, which covers timeouts and a malformed url; any other
        // exception reaches the caller of the public method.
        return try {
            APIServiceWrapper.send(httpMethod, url, allParams, allHeaders, jsonBody, timeout)
        } catch (e: IOException) {
            LogMaster.error(TAG, "No answer from $url: $e")
            onFailure(ErrorParser.fromException(e))
            null
        }
    }
}
