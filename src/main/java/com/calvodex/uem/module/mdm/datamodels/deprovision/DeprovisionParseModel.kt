/*
 * Holds a decoded deprovision reply: devices that failed, each with a message, and the ids that
 * succeeded. Either list is empty when absent from the reply.
 */
package com.calvodex.uem.module.mdm.datamodels.deprovision

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.network.APIModelParser
import kotlinx.serialization.Serializable

@Serializable
data class DeprovisionParseModel(
    val failurelist: List<Failurelist> = emptyList(),
    val successlist: List<String> = emptyList()
) : APIModelParser {

    override fun validateModel(): Pair<Boolean, ErrorModel?> {
        // A single success validates the whole reply, even if failures are also listed; otherwise
        // ErrorParser's default failed-validation result is returned.
        if (successlist.isNotEmpty()) {
            return Pair(true, null)
        }
        return ErrorParser.getDefaultErrorForFailedValidation()
    }
}
