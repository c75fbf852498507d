package com.calvodex.uem.framework.core

import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.network.APIModelParser
import com.calvodex.uem.framework.network.authentication.AppDataRetriever
import java.util.Collections
import java.util.WeakHashMap

object ServerDataHandler {
    internal val serverInfoNotConfigError = ErrorHandler(
        errorDescription = Enums.Error.APPDATA_PROVIDER_NOT_IMPLEMENTED_SERVER_INFO.message,
        errorCode = Enums.Error.APPDATA_PROVIDER_NOT_IMPLEMENTED_SERVER_INFO.errorCode
    )

    internal val serverInfoNotConfigErrorModel =
        ErrorModel(Enums.Error.APPDATA_PROVIDER_NOT_IMPLEMENTED_SERVER_INFO)

    /** Callbacks already told that no server is known; the request sender tells the others. */
    private val reported = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    /**
     * Reports the missing server configuration to the given callback and returns an empty string;
     * a url built on "" has no server, and the request senders send nothing for it.
     */
    fun <T : APIModelParser> getServerUrl(apiResponseParser: APIResponseParser<T>): String {
        return getServerUrl() ?: run {
            markReported(apiResponseParser)
            apiResponseParser.onFailure(serverInfoNotConfigErrorModel)
            ""
        }
    }

    fun getServerUrl(apiResponse: ApiResponse): String {
        return getServerUrl() ?: run {
            markReported(apiResponse)
            apiResponse.onFailure(serverInfoNotConfigError)
            ""
        }
    }

    fun getServerUrl(apiResponse: ApiResponseListener): String {
        return getServerUrl() ?: run {
            markReported(apiResponse)
            apiResponse.onFailure(serverInfoNotConfigErrorModel)
            ""
        }
    }

    private fun markReported(callback: Any) = synchronized(reported) { reported.add(callback) }

    /** True once for a callback this handler has already failed for the missing server. */
    internal fun takeReported(callback: Any): Boolean = synchronized(reported) { reported.remove(callback) }

    /**
     * Null when getAppData() is null or its server name is blank; the overloads above turn this
     * into a failure callback.
     */
    fun getServerUrl(): String? {
        return AppDataRetriever.getAppData()?.getServerName()?.takeIf { it.isNotBlank() }
    }
}
