/*
 * One GET and one PUT go to the same appaccounts URL through APIServiceModelHandler and parse into
 * a fresh MAAInstanceItemParseModel. Results reach apiResponseParser, never a return value. The
 * same parser also goes to ServerDataHandler.getServerUrl when the URL is built.
 */
package com.calvodex.uem.framework.repository.appaccount

import com.calvodex.uem.framework.core.ServerDataHandler
import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.commondata.multipleappaccounts.MAAInstanceItemParseModel
import com.calvodex.uem.framework.network.APIServiceModelHandler
import com.calvodex.uem.framework.network.apimodels.CommonAPIModels

/** The organisation's app accounts (instances) and which of them is the default. */
object AppAccountRepository {
    private const val APP_ACCOUNTS = "appaccounts"

    suspend fun getMAAInstances(apiResponseParser: APIResponseParser<MAAInstanceItemParseModel>) {
        APIServiceModelHandler.fetchDataFromServer(
            Enums.RequestMethod.GET, appAccountsUrl(apiResponseParser), emptyMap(), emptyMap(),
            MAAInstanceItemParseModel(), apiResponseParser
        )
    }

    /**
     * Makes appAccountId the default; the id travels in the headerKey header, and the answer lists the
     * accounts as they now are.
     */
    suspend fun updateDefaultInstance(
        headerKey: String,
        appAccountId: String,
        apiResponseParser: APIResponseParser<MAAInstanceItemParseModel>
    ) {
        // A PUT with no body or params: the header is the only input, so headerKey "K" with
        // appAccountId "42" sends the header K: 42.
        APIServiceModelHandler.fetchDataFromServer(
            Enums.RequestMethod.PUT, appAccountsUrl(apiResponseParser), emptyMap(), mapOf(headerKey to appAccountId),
            MAAInstanceItemParseModel(), apiResponseParser
        )
    }

    private fun appAccountsUrl(apiResponseParser: APIResponseParser<MAAInstanceItemParseModel>) =
        CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(
            ServerDataHandler.getServerUrl(apiResponseParser)
        ) + APP_ACCOUNTS
}
