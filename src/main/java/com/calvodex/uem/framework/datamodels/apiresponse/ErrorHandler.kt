package com.calvodex.uem.framework.datamodels.apiresponse

/**
 * Defaults give code 0 and an empty description, and actualError reads "Unknown Error".
 */
data class ErrorHandler(
    val errorCode: Int = 0,
    val errorDescription: String = "",
    val actualError: String = "Unknown Error"
)
