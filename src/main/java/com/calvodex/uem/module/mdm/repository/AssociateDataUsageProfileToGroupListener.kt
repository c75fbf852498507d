/*
 * Bridges a callback-based API call to a coroutine: whichever callback fires first completes the
 * caller's CompletableDeferred with Success or Error, so code awaiting that deferred receives one
 * ApiResponseSealed value.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse

import kotlinx.coroutines.CompletableDeferred

/**
 * The deferred is created and awaited by the caller, and this listener only completes it.
 */
class AssociateDataUsageProfileToGroupListener(private val deferredResult: CompletableDeferred<ApiResponseSealed>): ApiResponseListener {


    override fun onSuccess(successResponse: SuccessResponse) {
        // complete returns false once the deferred is already completed, so a second callback
        // after the first changes nothing.
        deferredResult.complete(ApiResponseSealed.Success(successResponse))
    }

    override fun onFailure(errorModel: ErrorModel) {
        deferredResult.complete(ApiResponseSealed.Error(errorModel))
    }
}
