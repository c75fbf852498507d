/*
 * Lets a coroutine await the outcome of a callback-based request that removes data-usage profiles
 * from a device; both callbacks fill the same deferred.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import kotlinx.coroutines.CompletableDeferred

/**
 * The internal constructor limits creation to this module; the creator keeps the deferred and
 * awaits it.
 */
class DisassociateDataUsageProfilesWithDeviceListener internal constructor(
    private val deferredResult: CompletableDeferred<ApiResponseSealed>
) : ApiResponseListener {

    /**
     * Resumes the awaiting coroutine with a Success. Any callback after the first is ignored,
     * because complete() has no effect once the deferred is done.
     */
    override fun onSuccess(successResponse: SuccessResponse) {
        deferredResult.complete(
            ApiResponseSealed.Success(successResponse)
        )
    }

    /**
     * The Error wraps errorModel as given and completes the deferred normally.
     */
    override fun onFailure(errorModel: ErrorModel) {
        deferredResult.complete(
            ApiResponseSealed.Error(errorModel)
        )
    }
}
