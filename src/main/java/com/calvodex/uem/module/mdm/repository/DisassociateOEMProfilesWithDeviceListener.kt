/*
 * Bridges the callbacks of a request that removes OEM profiles from a device to a coroutine
 * awaiting one ApiResponseSealed.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import kotlinx.coroutines.CompletableDeferred

/**
 * Holds only the deferred; whichever callback comes first decides the result, and later ones
 * change nothing.
 */
class DisassociateOEMProfilesWithDeviceListener internal constructor(
    private val deferredResult: CompletableDeferred<ApiResponseSealed>
) : ApiResponseListener {

    /**
     * The response is wrapped as received in a Success.
     */
    override fun onSuccess(successResponse: SuccessResponse) {
        deferredResult.complete(
            ApiResponseSealed.Success(successResponse)
        )
    }

    /**
     * A failure still completes normally with an Error value rather than completeExceptionally, so
     * an await() on the deferred returns instead of throwing.
     */
    override fun onFailure(errorModel: ErrorModel) {
        deferredResult.complete(
            ApiResponseSealed.Error(errorModel)
        )
    }
}
