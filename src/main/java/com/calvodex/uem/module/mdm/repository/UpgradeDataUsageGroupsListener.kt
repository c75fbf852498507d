/*
 * Bridges the callback-style ApiResponseListener to a coroutine: each callback completes the given
 * CompletableDeferred with a Success or Error wrapper, so a caller can await it.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import kotlinx.coroutines.CompletableDeferred

class UpgradeDataUsageGroupsListener(private val deferredResult : CompletableDeferred<ApiResponseSealed>) : ApiResponseListener {
    override fun onSuccess(successResponse: SuccessResponse) {
        // After the first completion, complete() returns false and the result is ignored, so only
        // the first callback's outcome is kept.
        deferredResult.complete(ApiResponseSealed.Success(successResponse))
    }

    override fun onFailure(errorModel: ErrorModel) {
        deferredResult.complete(ApiResponseSealed.Error(errorModel))
    }

}
