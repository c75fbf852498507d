/*
 * With every default, ErrorModel() is an error with code 0, a null message and empty strings.
 */
package com.calvodex.uem.framework.model.datamodels.apiresponse

import com.calvodex.uem.framework.helper.Enums

/**
 * A failed request. For a server error, serverError.errorCode is the HTTP status, actualError the raw body
 * ({error_code, error_description, localized_error_description}), apiErrorDescription its error_description
 * and message its localized description; httpError carries the status and the text to show.
 */
data class ErrorModel(
    val serverError: ServerError = ServerError(),
    val httpError: HttpError = HttpError()
) {
    /**
     * Builds a framework error from an enum entry. NO_INTERNET_CONNECTION puts 327 in both parts
     * and its message in message, apiErrorDescription, actualError and responseErrorMessage.
     */
    constructor(error: Enums.Error) : this(
        ServerError(error.errorCode, error.message, error.message, error.message),
        HttpError(error.errorCode, error.message)
    )

    data class ServerError(
        val errorCode: Int = 0,
        val message: String? = null,
        val apiErrorDescription: String = "",
        val actualError: String = ""
    )

    data class HttpError(
        val responseCode: Int = 0,
        val responseErrorMessage: String = ""
    )
}
