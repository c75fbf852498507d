/*
 * Holds the decoded list of app accounts.
 */
package com.calvodex.uem.framework.model.datamodels.commondata.multipleappaccounts

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.network.APIModelParser
import kotlinx.serialization.Serializable

/** The organisation's app accounts; an empty list is a valid answer. */
@Serializable
data class MAAInstanceItemParseModel(
    val APPACCOUNTS: List<AppAccounts> = emptyList()
) : APIModelParser {
    /**
     * The answer is always valid: fetchDataFromServer decodes a blank body as "{}", which gives an
     * empty list and onSuccess.
     */
    override fun validateModel(): Pair<Boolean, ErrorModel?> = Pair(true, null)
}
