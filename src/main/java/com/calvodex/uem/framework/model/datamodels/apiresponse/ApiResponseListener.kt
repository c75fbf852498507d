/*
 * sendAPIRequestToServer reports here with either a 2xx status and body or an ErrorModel.
 */
package com.calvodex.uem.framework.model.datamodels.apiresponse

/** Outcome of a request whose body is not parsed into a model. */
interface ApiResponseListener {
    fun onSuccess(successResponse: SuccessResponse)

    fun onFailure(errorModel: ErrorModel)
}
