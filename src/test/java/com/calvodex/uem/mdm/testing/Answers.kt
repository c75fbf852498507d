/*
 * Records what repository calls report, through either callback interface, into one list per kind,
 * so a test can inspect the outcomes after a call returns.
 */
package com.calvodex.uem.mdm.testing

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import org.json.JSONObject

/** Collects what raw requests report, to either callback form. */
class Answers : ApiResponse, ApiResponseListener {
    /**
     * Success bodies in arrival order; json parses the only one and throws unless exactly one
     * arrived.
     */
    val bodies = mutableListOf<String>()
    val errors = mutableListOf<ErrorHandler>()
    val errorModels = mutableListOf<ErrorModel>()

    /** The single answer's body as JSON. */
    val json: JSONObject get() = JSONObject(bodies.single())

    override fun onSuccess(apiResponse: SuccessResponse) {
        bodies += apiResponse.actualMessage
    }

    override fun onFailure(errorHandler: ErrorHandler) {
        errors += errorHandler
    }

    /**
     * Failures reported as ErrorModel, kept apart from the ErrorHandler ones.
     */
    override fun onFailure(errorModel: ErrorModel) {
        errorModels += errorModel
    }
}
