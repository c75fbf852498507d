/*
 * Sends requests through the framework's networking to the StandIns server and checks both sides
 * of an Outcome collector. The first test calls fetchDataFromServer with a query parameter and an
 * extra header, then inspects the last request the server received. The second test asks
 * AppAccountRepository for an instance id that the server answers with 404. It then checks how
 * that error appears in the ErrorModel and in the ErrorHandler built from it.
 */
package com.calvodex.uem.framework

import com.calvodex.uem.framework.FrameworkTestSupport.Outcome
import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.model.datamodels.commondata.multipleappaccounts.MAAInstanceItemParseModel
import com.calvodex.uem.framework.network.APIServiceModelHandler
import com.calvodex.uem.framework.network.apimodels.CommonAPIModels
import com.calvodex.uem.framework.repository.appaccount.AppAccountRepository
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UsersListModel
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ServerRequestTest {
    private val server = StandIns.signedInSession()

    @After
    fun stop() = server.stop()

    @Test
    fun requestCarriesParamsAndAuthHeadersAndItsAnswerIsParsed() {
        val outcome = Outcome<UsersListModel>()
        // The versioned base path comes from appendMdmV1VersionWithServerURL, and the resource
        // path is appended to it directly.
        val url = CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(server.baseUrl) + "mdm/users"
        runBlocking {
            APIServiceModelHandler.fetchDataFromServer(
                Enums.RequestMethod.GET, url, mapOf("search" to "okafor"), mapOf("Accept" to "*/*"),
                UsersListModel(), outcome
            )
        }

        assertEquals(listOf("Ada Okafor"), outcome.successes.single().users!!.map { it!!.userName })
        val sent = server.received.last()
        // The target is passed as the failure message, so a mismatch shows the full path and
        // query. service=mdm was not among the given params, so it is added on the way out.
        assertTrue(sent.target, "service=mdm" in sent.target)
        assertTrue(sent.header("Authorization")!!.startsWith("Zoho-oauthtoken "))
    }

    @Test
    fun serverErrorBecomesTheErrorModelAndErrorHandler() {
        val outcome = Outcome<MAAInstanceItemParseModel>()
        runBlocking { AppAccountRepository.updateDefaultInstance("Mdm_instance", "ma-999", outcome) }

        val error = outcome.failures.single()
        assertEquals(404, error.serverError.errorCode)
        assertEquals("App account ma-999 was not found.", error.serverError.apiErrorDescription)
        assertEquals("App account ma-999 was not found.", error.httpError.responseErrorMessage)
        val handler = ErrorParser.toErrorHandler(error)
        assertEquals(404, handler.errorCode)
        // The handler's errorDescription is itself a JSON string, here carrying the server's
        // error_code.
        assertEquals("COM0008", JSONObject(handler.errorDescription).getString("error_code"))
    }
}
