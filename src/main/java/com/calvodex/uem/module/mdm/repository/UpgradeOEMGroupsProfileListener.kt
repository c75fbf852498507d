/*
 * Turns ApiResponseListener callbacks into the completion of a caller-supplied
 * CompletableDeferred, so a coroutine can await the result.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse

import kotlinx.coroutines.CompletableDeferred

class UpgradeOEMGroupsProfileListener(private val deferredResult: CompletableDeferred<ApiResponseSealed>) :
    ApiResponseListener {
    override fun onSuccess(successResponse: SuccessResponse) {
        deferredResult.complete(ApiResponseSealed.Success(successResponse))
    }

    /**
     * A failure completes the deferred normally with an Error value rather than exceptionally, so
     * await() does not throw here.
     */
    override fun onFailure(errorModel: ErrorModel) {
        deferredResult.complete(ApiResponseSealed.Error(errorModel))
    }
}
