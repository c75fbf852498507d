/*
 * fetchDataFromServer calls at most one of these, and onSuccess only after validateModel passes.
 */
package com.calvodex.uem.framework.model.datamodels.apiresponse

import com.calvodex.uem.framework.network.APIModelParser

/** Outcome of a request whose body is parsed into T and validated. */
interface APIResponseParser<T : APIModelParser> {
    fun onSuccess(response: T)

    fun onFailure(errorModel: ErrorModel)
}
