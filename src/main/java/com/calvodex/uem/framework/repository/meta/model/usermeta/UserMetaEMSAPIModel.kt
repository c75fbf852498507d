/*
 * Parse target for the user meta answer: read, write and admin role lists, with every level
 * nullable so that an absent key decodes to null.
 */
package com.calvodex.uem.framework.repository.meta.model.usermeta

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.network.APIModelParser
import kotlinx.serialization.Serializable

/** The signed-in administrator's roles; callers treat missing roles themselves. */
@Serializable
data class UserMetaEMSAPIModel(
    val roles: Roles? = null
) : APIModelParser {

    @Serializable
    data class Roles(
        val read: List<String>? = null,
        val write: List<String>? = null,
        val admin: List<String>? = null
    )

    /**
     * Always valid, unlike ProductMetaDCAPIModel, which requires product_edition.
     */
    override fun validateModel(): Pair<Boolean, ErrorModel?> = Pair(true, null)
}
