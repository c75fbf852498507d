/*
 * Turns the success or failure callback of a device-level OEM profile call into completion of a
 * caller-owned CompletableDeferred, so a suspending caller awaits one ApiResponseSealed instead of
 * handling callbacks.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse

import kotlinx.coroutines.CompletableDeferred

/**
 * Only the first callback's result reaches the deferred; later completions return false.
 */
class AssociateOEMProfilesWithDeviceListener(
    private val deferredResult: CompletableDeferred<ApiResponseSealed>
): ApiResponseListener {

    override fun onSuccess(successResponse: SuccessResponse) {
        deferredResult.complete(ApiResponseSealed.Success(successResponse))
    }

    override fun onFailure(errorModel: ErrorModel) {
        // Failure is returned as an Error value rather than an exception, so the awaiting caller
        // must check the sealed subtype.
        deferredResult.complete(ApiResponseSealed.Error(errorModel))
    }
}
