/*
 * APIServiceWrapper.sendNetworkRequest reports here and converts each ErrorModel to an
 * ErrorHandler first.
 */
package com.calvodex.uem.framework.model.datamodels.apiresponse

/** Outcome of a raw request: the body on success, the error as an ErrorHandler on failure. */
interface ApiResponse {
    fun onSuccess(apiResponse: SuccessResponse)

    fun onFailure(errorHandler: ErrorHandler)
}
