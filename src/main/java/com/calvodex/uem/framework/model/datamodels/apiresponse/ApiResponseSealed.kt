/*
 * Holds either a success body or an ErrorModel, so a when over it can be exhaustive.
 */
package com.calvodex.uem.framework.model.datamodels.apiresponse

sealed class ApiResponseSealed {
    data class Success(val data: SuccessResponse) : ApiResponseSealed()

    data class Error(val error: ErrorModel) : ApiResponseSealed()
}
