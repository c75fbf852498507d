package com.calvodex.uem.framework.model.datamodels.apiresponse

/**
 * Defaults give code 0 and an empty description, and actualError reads "Unknown Error".
 * additionalStatusCode and additionalErrorMessage carry the outcome of a step before the request
 * (such as the push token fetch).
 */
data class ErrorHandler(
    val errorCode: Int = 0,
    val errorDescription: String = "",
    val actualError: String = "Unknown Error",
    val additionalStatusCode: Int = 0,
    val additionalErrorMessage: String = ""
)
