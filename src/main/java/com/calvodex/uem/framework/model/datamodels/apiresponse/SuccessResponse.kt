package com.calvodex.uem.framework.model.datamodels.apiresponse

/**
 * statusCode defaults to 200, and actualMessage (the response body) must always be supplied.
 * additionalStatusCode carries the outcome of a step before the request (such as the push token fetch).
 */
data class SuccessResponse(val statusCode: Int = 200, val actualMessage: String, val additionalStatusCode: Int = 0)
