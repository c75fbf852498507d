/*
 * Callback contract through which a location fetch reports its outcome.
 */
package com.calvodex.uem.mdm.ui.actionslist.locateus.map

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler

import org.json.JSONObject

interface LocationFetchResponse {

    /**
     * Receives the fetched location as raw JSON.
     */
    fun onFetchSuccessListener(location: JSONObject)

    /**
     * Receives the failure as an ErrorHandler.
     */
    fun onFetchFailureListener(error: ErrorHandler)

}
