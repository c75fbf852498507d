/*
 * Completes the caller's CompletableDeferred with an ApiResponseSealed when an MDM policy
 * profile-to-group call reports back, turning the callback into a value a coroutine can await.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse

import kotlinx.coroutines.CompletableDeferred

/**
 * The deferred is shared with the caller, who awaits it; this class only ever completes it.
 */
class AssociateMDMPolicyProfileToGroupListener(private val deferredResult: CompletableDeferred<ApiResponseSealed>) : ApiResponseListener{

    override fun onSuccess(successResponse: SuccessResponse) {
        // If the deferred is already completed, complete returns false and this result is dropped.
        deferredResult.complete(ApiResponseSealed.Success(successResponse))
    }

    override fun onFailure(errorModel: ErrorModel) {
        deferredResult.complete(ApiResponseSealed.Error(errorModel))
    }

}
