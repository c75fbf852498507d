/*
 * Converts the two callbacks of a group MDM policy removal request into one awaited
 * ApiResponseSealed, stored in a deferred the creator passes in.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import kotlinx.coroutines.CompletableDeferred

/**
 * Adapts callbacks to the awaited deferredResult. Success and failure both complete it, so the
 * waiting caller always resumes once either callback arrives. Later callbacks have no effect.
 */
class DisassociateMDMPolicyProfileGroupListener internal constructor(
    private val deferredResult: CompletableDeferred<ApiResponseSealed>
) : ApiResponseListener {

    /**
     * Resumes the awaiting coroutine with the server's response as a Success.
     */
    override fun onSuccess(successResponse: SuccessResponse) {
        this.deferredResult.complete(
            ApiResponseSealed.Success(successResponse)
        )
    }

    /**
     * The error model goes back unchanged inside an Error, leaving its handling to the awaiting
     * caller.
     */
    override fun onFailure(errorModel: ErrorModel) {
        this.deferredResult.complete(
            ApiResponseSealed.Error(errorModel)
        )
    }
}
