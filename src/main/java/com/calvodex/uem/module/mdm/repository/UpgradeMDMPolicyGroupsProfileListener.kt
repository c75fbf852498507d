/*
 * Bridges the callback-style ApiResponseListener to coroutines by completing a caller-supplied
 * CompletableDeferred, so a suspending caller can await the result.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse

import kotlinx.coroutines.CompletableDeferred

class UpgradeMDMPolicyGroupsProfileListener(private val deferredResult: CompletableDeferred<ApiResponseSealed>) :
    ApiResponseListener {
    /**
     * A second complete() on an already completed deferred returns false and changes nothing, so
     * the first callback decides the result.
     */
    override fun onSuccess(successResponse: SuccessResponse) {
        deferredResult.complete(ApiResponseSealed.Success(successResponse))
    }

    override fun onFailure(errorModel: ErrorModel) {
        deferredResult.complete(ApiResponseSealed.Error(errorModel))
    }
}
