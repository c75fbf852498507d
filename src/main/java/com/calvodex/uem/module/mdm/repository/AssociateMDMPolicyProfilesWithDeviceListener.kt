/*
 * Converts the two callbacks of a device-level MDM policy profile call into completion of the
 * caller's CompletableDeferred, so a suspended coroutine resumes with one ApiResponseSealed
 * holding either the response or the error.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse

import kotlinx.coroutines.CompletableDeferred

/**
 * The caller owns and awaits this deferred; only the first completion counts.
 */
class AssociateMDMPolicyProfilesWithDeviceListener(
    private val deferredResult: CompletableDeferred<ApiResponseSealed>
): ApiResponseListener {

    override fun onSuccess(successResponse: SuccessResponse) {
        deferredResult.complete(ApiResponseSealed.Success(successResponse))
    }

    override fun onFailure(errorModel: ErrorModel) {
        // The error is wrapped as a value, not thrown, so the awaiting side has to branch on
        // Success or Error.
        deferredResult.complete(ApiResponseSealed.Error(errorModel))
    }
}
