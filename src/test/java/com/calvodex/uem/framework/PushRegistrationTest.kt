/*
 * Runs push registration and then unregistration through NotificationNetworkHandler against the
 * StandIns server. After each step it checks what NotificationSharedPrefHelper holds. The response
 * object puts every callback on a blocking queue, and the test polls with a ten-second limit, so
 * it waits however the callback is delivered and fails if none arrives in time. Unregistration
 * must clear the token, the instance id and the registered flag left by the registration step.
 */
package com.calvodex.uem.framework

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.framework.notifications.network.NotificationNetworkHandler
import com.calvodex.uem.framework.notifications.sharedpreference.NotificationSharedPrefHelper
import com.calvodex.uem.framework.storage.PersistenceHelper
import com.calvodex.uem.mdm.helper.networkutil.PostMaster
import com.calvodex.uem.mdm.testing.StandIns
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pushservice.PushService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PushRegistrationTest {
    private val server = StandIns.signedInSession()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Property initialisers run in order, so the headers are fetched after the signed-in session
     * exists. They are copied into one HashMap that both calls share.
     */
    private val headers = HashMap(runBlocking { PostMaster.getHeadersWithAuthData() })
    private val answers = LinkedBlockingQueue<Any>()
    private val response = object : ApiResponse {
        override fun onSuccess(apiResponse: SuccessResponse) {
            answers.put(apiResponse)
        }

        override fun onFailure(errorHandler: ErrorHandler) {
            answers.put(errorHandler)
        }
    }

    @After
    fun stop() = server.stop()

    @Test
    fun registrationIsStoredAndUnregistrationClearsIt() {
        // Points the helper at a PersistenceHelper over push_test, so this test's token and flags
        // go to their own file.
        NotificationSharedPrefHelper.instance = PersistenceHelper(app, "push_test")
        PushService.initialise(app)

        NotificationNetworkHandler.registerWithServer(app, server.baseUrl, headers, response)
        val registered = answers.poll(10, TimeUnit.SECONDS) as SuccessResponse
        assertEquals(NotificationNetworkHandler.TOKEN_FETCH_SUCCESS, registered.additionalStatusCode)
        // The test, not the handler, stores the insid from the reply and the registered flag. Only
        // the device token is shown to be saved by registration itself.
        NotificationSharedPrefHelper.setInsId(JSONObject(registered.actualMessage).getString("insid"))
        NotificationSharedPrefHelper.setDeviceTokenRegistered(true)
        assertTrue(NotificationSharedPrefHelper.getDeviceToken().isNotEmpty())

        NotificationNetworkHandler.unRegisterWithServer(app, server.baseUrl, headers, response)
        assertTrue(answers.poll(10, TimeUnit.SECONDS) is SuccessResponse)
        assertEquals("", NotificationSharedPrefHelper.getDeviceToken())
        assertEquals("", NotificationSharedPrefHelper.getInsId())
        assertFalse(NotificationSharedPrefHelper.getDeviceRegistered())
    }
}
