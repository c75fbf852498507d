/*
 * Calls MDMRepository and DevicesPagingDataSource against a signed-in StandIns session. It checks
 * the parsed answers and the requests the server received. Answers collects the bodies and errors
 * of each call, and count loads one refresh page to read the total that the paging source reports.
 * The after hook turns the MSP flag off and drops the current customer before stopping the server,
 * so the next test does not start as an MSP session.
 */
package com.calvodex.uem.mdm.repository

import android.net.ConnectivityManager
import androidx.paging.PagingSource
import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.testing.Answers
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.devices.CallbackInt
import com.calvodex.uem.mdm.ui.devices.DevicesPagingDataSource
import com.calvodex.uem.mdm.ui.search.SearchFilterModel
import com.calvodex.uem.module.mdm.datamodels.actions.DeviceActionDataModel
import com.calvodex.uem.module.mdm.datamodels.mdm.MDMDeviceModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.MDMAction
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app's own repository against the stand-in server, signed in as the admin. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MDMRepositoryTest {
    private val server = StandIns.signedInSession()
    private val app = RuntimeEnvironment.getApplication()
    private val repository = MDMRepository.getInstance(app)

    @After
    fun stop() {
        MDMPersistenceHelper.getInstance().putBoolean("is_user_msp", false)
        CustomerUtil.customer = null
        server.stop()
    }

    /** The device count that the list's paging source reports for its first page. */
    private fun count(filter: SearchFilterModel): Int {
        // Starts at -1, so a load that never reports a count returns -1 and fails any check on a
        // real total.
        var total = -1
        val source = DevicesPagingDataSource(app, filter, object : CallbackInt {
            override fun count(count: Int) {
                total = count
            }
        })
        // A refresh with no key, a load size of 20 and placeholders off; total is read only after
        // runBlocking returns, so a count reported during the load is seen.
        runBlocking { source.load(PagingSource.LoadParams.Refresh(null, 20, false)) }
        return total
    }

    @Test
    fun anMSPSessionAsksForItsCurrentCustomersDevicesOnly() {
        MDMPersistenceHelper.getInstance().putBoolean("is_user_msp", true)
        CustomerUtil.setCurrentCustomer("1002")
        // With the MSP flag on and customer 1002 selected, the reported total is 8, and the
        // request must carry that customer id in X-Customer.
        assertEquals(8, count(SearchFilterModel()))
        val sent = server.received.last()
        assertEquals("GET", sent.method)
        assertTrue(sent.target, sent.target.startsWith("/api/mdm/devices?"))
        assertEquals("1002", sent.header("X-Customer"))
        assertEquals("UEMMobileAppAndroid", sent.header("User-Agent"))
        assertTrue(sent.header("Authorization")!!.startsWith("Zoho-oauthtoken "))
    }

    @Test
    fun deviceDetailsAndItsApplicableActions() {
        val details = Answers()
        val actions = Answers()
        val unknown = Answers()
        runBlocking {
            // The three requests run in order inside one runBlocking. The server does not know the
            // id 404, so that call lands in unknown.errors rather than in bodies.
            repository.sendRequestForMDMDetailView("3000000003", mapOf("service" to "mdm"), emptyMap(), details)
            repository.getMDMApplicableActions("3000000003", mapOf("service" to "mdm"), emptyMap(), actions)
            repository.sendRequestForMDMDetailView("404", emptyMap(), emptyMap(), unknown)
        }
        val device = MDMDeviceModel().parseDetailsJSON(details.bodies.single(), MDMEnumTypes.DeviceType.DEFAULT)
        assertEquals("iPhone-Hana-03" to MDMEnumTypes.DevicePlatformType.IOS, device.deviceName to device.platformType)
        assertEquals("Hana Kobayashi", device.username)
        // Keeps only the actions the parsed list marks as enabled, then checks that locating is
        // offered and disabling lost mode is not.
        val enabled = DeviceActionDataModel().parseJSON(actions.bodies.single()).filter { it.isEnabled }.map { it.mdmAction }
        assertTrue(MDMAction.LOCATE_DEVICE in enabled && MDMAction.DISABLE_LOST_MODE !in enabled)
        assertEquals(404, unknown.errors.single().errorCode)
    }

    @Test
    fun offlineSendsNothingAndReportsTheNoInternetError() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Taken after going offline but before the call, so the equality below proves the
        // recent-command request never reached the server.
        val sentBefore = server.received.size
        val answers = Answers()
        runBlocking { repository.getMDMRecentCommand("3000000001", answers) }
        assertEquals(327, answers.errors.single().errorCode)
        assertEquals(sentBefore, server.received.size)
    }
}
