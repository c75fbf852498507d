package com.calvodex.uem.framework.datamodels.apiresponse

/**
 * statusCode defaults to 200, and actualMessage must always be supplied.
 */
data class SuccessResponse(val statusCode: Int = 200, val actualMessage: String)
