/*
 * Turns the success or failure callback of a device-level data usage profile call into a completed
 * CompletableDeferred, which lets a suspending caller await a single ApiResponseSealed instead of
 * handling callbacks.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse

import kotlinx.coroutines.CompletableDeferred

/**
 * The deferred belongs to the caller, and only the first callback's result is kept.
 */
class AssociateDataUsageProfilesWithDeviceListener(
    private val deferredResult: CompletableDeferred<ApiResponseSealed>
): ApiResponseListener {

    override fun onSuccess(successResponse: SuccessResponse) {
        deferredResult.complete(ApiResponseSealed.Success(successResponse))
    }

    override fun onFailure(errorModel: ErrorModel) {
        // A failure is delivered as an Error value rather than thrown, so the awaiting code must
        // check which subtype it got.
        deferredResult.complete(ApiResponseSealed.Error(errorModel))
    }
}
