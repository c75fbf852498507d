package com.calvodex.uem.framework.repository.meta.model.productmeta

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.network.APIModelParser
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The organisation's product: edition, licence and server build. */
@Serializable
data class ProductMetaDCAPIModel(
    @SerialName("product_edition") val productEdition: String? = null,
    @SerialName("license_type") val licenseType: String? = null,
    @SerialName("build_number") val buildNumber: String? = null,
    @SerialName("is_dc_cloud") val isDCCloud: Boolean? = null,
    @SerialName("is_license_expired") val isLicenseExpired: Boolean? = null,
    @SerialName("is_maa_enabled") val isMaaEnabled: Boolean? = null,
    @SerialName("product_code") val productCode: String? = null
) : APIModelParser {
    /** An answer without an edition is not product meta. */
    override fun validateModel(): Pair<Boolean, ErrorModel?> =
        if (productEdition != null) Pair(true, null) else ErrorParser.getDefaultErrorForFailedValidation(this)
}
