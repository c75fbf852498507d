/*
 * Bridges a callback-style request that removes data-usage profiles from a group to a suspend
 * caller, which creates the deferred, hands this listener to the request and awaits the deferred.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import kotlinx.coroutines.CompletableDeferred

/**
 * Turns the listener callbacks into a result for a coroutine awaiting deferredResult. Only the
 * first callback counts, because complete() ignores any call after the deferred is done.
 */
class DisassociateDataUsageProfileGroupListener internal constructor(
    private val deferredResult: CompletableDeferred<ApiResponseSealed>
) : ApiResponseListener {
    /**
     * The server's response is wrapped as received.
     */
    override fun onSuccess(successResponse: SuccessResponse) {
        this.deferredResult.complete(
            ApiResponseSealed.Success(successResponse)
        )
    }

    /**
     * Failure arrives as an Error value, so await() returns rather than throws.
     */
    override fun onFailure(errorModel: ErrorModel) {
        this.deferredResult.complete(
            ApiResponseSealed.Error(errorModel)
        )
    }
}
