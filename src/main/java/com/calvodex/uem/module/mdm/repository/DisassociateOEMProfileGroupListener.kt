/*
 * Adapts the callbacks of a group OEM profile removal request to a suspend caller awaiting a
 * CompletableDeferred it created and passed in.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import kotlinx.coroutines.CompletableDeferred

/**
 * Converts the callback outcome into an ApiResponseSealed on deferredResult. A second callback
 * after completion is ignored, so the first reported outcome is final.
 */
class DisassociateOEMProfileGroupListener internal constructor(
    private val deferredResult: CompletableDeferred<ApiResponseSealed>
) : ApiResponseListener {

    /**
     * A Success carries the response unchanged to the awaiting coroutine.
     */
    override fun onSuccess(successResponse: SuccessResponse) {
        this.deferredResult.complete(
            ApiResponseSealed.Success(successResponse)
        )
    }

    /**
     * Failures are delivered as values, so the awaiting code branches on the result type instead
     * of catching.
     */
    override fun onFailure(errorModel: ErrorModel) {
        this.deferredResult.complete(
            ApiResponseSealed.Error(errorModel)
        )
    }
}
