/*
 * Builds every ErrorModel the network layer reports: fixed models for an unknown error, no
 * internet and failed validation, plus models derived from an error response or an exception.
 * Variants come from data-class copies, so the shared instances stay unchanged. toErrorHandler
 * converts a model for ApiResponse callers.
 */
package com.calvodex.uem.framework.model.datamodels.apiresponse

import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.network.APIModelParser
import org.json.JSONObject

object ErrorParser {

    val defaultErrorHandler = ErrorModel(Enums.Error.UNKNOWN_ERROR)

    val noInternetError = ErrorModel(Enums.Error.NO_INTERNET_CONNECTION)

    private val failedValidationError = ErrorModel(Enums.Error.MODEL_VALIDATION_FAILED)

    /**
     * Returns the same shape as validateModel, so a model can hand this back as its own result.
     */
    fun getDefaultErrorForFailedValidation(): Pair<Boolean, ErrorModel?> = Pair(false, failedValidationError)

    /**
     * The same error, with the rejected model in actualError.
     */
    fun getDefaultErrorForFailedValidation(model: APIModelParser): Pair<Boolean, ErrorModel?> =
        Pair(false, failedValidationError.copy(serverError = failedValidationError.serverError.copy(actualError = model.toString())))

    /**
     * The description is the raw error body, so the UI can parse the server's error_code from it.
     */
    fun toErrorHandler(errorModel: ErrorModel): ErrorHandler =
        ErrorHandler(errorModel.serverError.errorCode, errorModel.serverError.actualError, errorModel.serverError.actualError)

    /**
     * An error answer of the server: its HTTP status and body.
     */
    internal fun fromServerResponse(statusCode: Int, body: String): ErrorModel {
        // A body that is not a JSON object gives null here, and optString gives an empty string
        // for a missing key. Status 401 with {"error_description":"Bad token"} sets both texts to
        // "Bad token". Status 502 with a non-JSON body sets both to "Server error 502", and
        // actualError keeps the body.
        val json = runCatching { JSONObject(body) }.getOrNull()
        val description = json?.optString("error_description").orEmpty()
        val localized = json?.optString("localized_error_description").orEmpty().ifEmpty { description }
            .ifEmpty { "Server error $statusCode" }
        return ErrorModel(
            ErrorModel.ServerError(statusCode, localized, description.ifEmpty { localized }, body),
            ErrorModel.HttpError(statusCode, localized)
        )
    }

    /**
     * A request that got no answer or an answer that could not be read.
     */
    internal fun fromException(exception: Exception): ErrorModel =
        defaultErrorHandler.copy(serverError = defaultErrorHandler.serverError.copy(actualError = exception.toString()))
}
