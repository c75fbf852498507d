/*
 * Connects the callbacks of a request that removes MDM policy profiles from a device to a
 * coroutine awaiting its CompletableDeferred.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import kotlinx.coroutines.CompletableDeferred

/**
 * Either callback completes deferredResult. The caller awaiting it gets a Success or an Error,
 * never an exception. Only the first completion is kept.
 */
class DisassociateMDMPolicyProfilesWithDeviceListener internal constructor(
    private val deferredResult: CompletableDeferred<ApiResponseSealed>
) : ApiResponseListener {

    /**
     * The response is wrapped as delivered; this listener does no parsing of its own.
     */
    override fun onSuccess(successResponse: SuccessResponse) {
        deferredResult.complete(
            ApiResponseSealed.Success(successResponse)
        )
    }

    /**
     * A failure resolves the deferred the same way as success, just with an Error.
     */
    override fun onFailure(errorModel: ErrorModel) {
        deferredResult.complete(
            ApiResponseSealed.Error(errorModel)
        )
    }
}
