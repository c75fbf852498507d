/*
 * fetchDataFromServer calls validateModel after decoding; a false result with a null error reports
 * defaultErrorHandler.
 */
package com.calvodex.uem.framework.network

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel

/** A response model: after parsing, validateModel tells whether it holds what the caller needs. */
interface APIModelParser {
    fun validateModel(): Pair<Boolean, ErrorModel?>
}
