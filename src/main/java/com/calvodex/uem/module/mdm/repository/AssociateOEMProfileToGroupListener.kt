/*
 * Adapts an OEM profile-to-group call's callbacks into completion of a CompletableDeferred,
 * letting a coroutine await a single ApiResponseSealed carrying either the success response or the
 * error model.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse

import kotlinx.coroutines.CompletableDeferred

/**
 * The caller supplies and awaits the deferred; this listener only completes it.
 */
class AssociateOEMProfileToGroupListener(private val deferredResult: CompletableDeferred<ApiResponseSealed>): ApiResponseListener {


    override fun onSuccess(successResponse: SuccessResponse) {
        // Once the deferred holds a result, further complete calls return false and are ignored.
        deferredResult.complete(ApiResponseSealed.Success(successResponse))
    }

    override fun onFailure(errorModel: ErrorModel) {
        deferredResult.complete(ApiResponseSealed.Error(errorModel))
    }
}
