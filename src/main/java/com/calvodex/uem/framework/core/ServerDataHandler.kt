/*
 * Resolves the server URL from the server name in AppDataRetriever's app data. The overloads
 * differ only in the callback they report to. When the name is missing or blank, each calls
 * onFailure with the APPDATA_PROVIDER_NOT_IMPLEMENTED_SERVER_INFO error and still returns an empty
 * string, so the caller's code after the call keeps running.
 */
package com.calvodex.uem.framework.core

import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.network.APIModelParser
import com.calvodex.uem.framework.network.authentication.AppDataRetriever

object ServerDataHandler {
    /**
     * Built once and handed to every ApiResponse failure; that callback takes an ErrorHandler.
     */
    private val serverInfoNotConfigError = ErrorHandler(
        errorDescription = Enums.Error.APPDATA_PROVIDER_NOT_IMPLEMENTED_SERVER_INFO.message,
        errorCode = Enums.Error.APPDATA_PROVIDER_NOT_IMPLEMENTED_SERVER_INFO.errorCode
    )

    /**
     * ErrorModel form of the same error, used for APIResponseParser and ApiResponseListener
     * failures.
     */
    private val serverInfoNotConfigErrorModel =
        ErrorModel(Enums.Error.APPDATA_PROVIDER_NOT_IMPLEMENTED_SERVER_INFO)

    fun <T : APIModelParser> getServerUrl(apiResponseParser: APIResponseParser<T>): String {
        return getServerUrl() ?: run {
            // onFailure runs synchronously, before the empty string reaches the caller.
            apiResponseParser.onFailure(serverInfoNotConfigErrorModel)
            ""
        }
    }

    fun getServerUrl(apiResponse: ApiResponse): String {
        return getServerUrl() ?: run {
            apiResponse.onFailure(serverInfoNotConfigError)
            ""
        }
    }

    fun getServerUrl(apiResponse: ApiResponseListener): String {
        return getServerUrl() ?: run {
            apiResponse.onFailure(serverInfoNotConfigErrorModel)
            ""
        }
    }

    /**
     * Null when getAppData() is null or its server name is blank; the overloads above turn this
     * into a failure callback.
     */
    fun getServerUrl(): String? {
        return AppDataRetriever.getAppData()?.getServerName()?.takeIf { it.isNotBlank() }
    }
}
