/*
 * Each call builds an api/v1/ URL from the current server, sends a GET with no params or extra
 * headers, and passes its own timeout through. The parsed model reaches apiResponseParser, not a
 * return value.
 */
package com.calvodex.uem.framework.repository.meta

import com.calvodex.uem.framework.constants.APIVersion
import com.calvodex.uem.framework.core.ServerDataHandler
import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.network.APIServiceModelHandler
import com.calvodex.uem.framework.network.apimodels.CommonAPIModels
import com.calvodex.uem.framework.repository.meta.model.productmeta.ProductMetaDCAPIModel
import com.calvodex.uem.framework.repository.meta.model.usermeta.UserMetaEMSAPIModel

/** The organisation's product meta and the signed-in administrator's user meta. */
object MetaRepository {
    private const val PRODUCT_META = "productmeta"
    private const val USER_META = "usermeta"

    suspend fun getProductMeta(
        apiVersion: APIVersion,
        apiResponseParser: APIResponseParser<ProductMetaDCAPIModel>,
        timeout: Long
    ) {
        // The when has no else branch, so every APIVersion case needs its own base URL here;
        // EMS_API takes api/v1/.
        val baseUrl = when (apiVersion) {
            APIVersion.EMS_API -> CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(
                ServerDataHandler.getServerUrl(apiResponseParser)
            )
        }
        APIServiceModelHandler.fetchDataFromServer(
            Enums.RequestMethod.GET, baseUrl + PRODUCT_META, emptyMap(), emptyMap(),
            ProductMetaDCAPIModel(), apiResponseParser, timeout = timeout
        )
    }

    suspend fun getUserMeta(apiResponseParser: APIResponseParser<UserMetaEMSAPIModel>, timeout: Long) {
        val baseUrl = CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(
            ServerDataHandler.getServerUrl(apiResponseParser)
        )
        // UserMetaEMSAPIModel's validateModel always passes, so, unlike product meta, an answer
        // without roles is not rejected there.
        APIServiceModelHandler.fetchDataFromServer(
            Enums.RequestMethod.GET, baseUrl + USER_META, emptyMap(), emptyMap(),
            UserMetaEMSAPIModel(), apiResponseParser, timeout = timeout
        )
    }
}
