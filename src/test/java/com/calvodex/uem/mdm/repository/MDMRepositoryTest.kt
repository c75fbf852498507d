package com.calvodex.uem.mdm.repository

import android.net.ConnectivityManager
import androidx.paging.PagingSource
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.helper.msp.MSPCustomerInfo
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.testing.Answers
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.devices.CallbackInt
import com.calvodex.uem.mdm.ui.devices.DeviceGroup
import com.calvodex.uem.mdm.ui.devices.DeviceListDetails
import com.calvodex.uem.mdm.ui.devices.DevicesPagingDataSource
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.search.GroupFilterResponse
import com.calvodex.uem.mdm.ui.search.SearchFilterModel
import com.calvodex.uem.module.mdm.datamodels.actions.DeviceActionDataModel
import com.calvodex.uem.module.mdm.datamodels.enrollment.EnrollmentTemplateModel
import com.calvodex.uem.module.mdm.datamodels.mdm.MDMDeviceModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.MDMAction
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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

    private fun load(filter: SearchFilterModel, offset: Int? = null): Pair<PagingSource.LoadResult<Int, DeviceListDetails>, Int> {
        var total = -1
        val source = DevicesPagingDataSource(app, filter, object : CallbackInt {
            override fun count(count: Int) {
                total = count
            }
        })
        return runBlocking { source.load(PagingSource.LoadParams.Refresh(offset, 20, false)) } to total
    }

    @Test
    fun deviceListPagesFiltersAndCarriesTheSessionHeaders() {
        val (first, total) = load(SearchFilterModel())
        first as PagingSource.LoadResult.Page
        assertEquals(24, total)
        assertEquals(20, first.data.size)
        assertEquals(20, first.nextKey)
        val last = load(SearchFilterModel(), 20).first as PagingSource.LoadResult.Page
        assertEquals(null to 4, last.nextKey to last.data.size)

        val filtered = load(SearchFilterModel("Hana", MDMFilters(platform = MDMEnumTypes.DevicePlatformType.IOS))).first
        assertEquals(listOf("iPhone-Hana-03", "iPhone-Hana-11"),
            (filtered as PagingSource.LoadResult.Page).data.map { it.listItemDetails.primaryText })
        assertEquals(MDMEnumTypes.DeviceType.SMARTPHONE, filtered.data.first().deviceType)

        // An MSP session sees its current customer's devices only.
        MDMPersistenceHelper.getInstance().putBoolean("is_user_msp", true)
        CustomerUtil.setCurrentCustomer("1002")
        assertEquals(8, load(SearchFilterModel()).second)
        val sent = server.received.last()
        assertEquals("GET", sent.method)
        assertTrue(sent.target, sent.target.startsWith("/api/mdm/devices?"))
        assertEquals("1002", sent.header("X-Customer"))
        assertEquals("UEMMobileAppAndroid", sent.header("User-Agent"))
        assertTrue(sent.header("Authorization")!!.startsWith("Zoho-oauthtoken "))

        // An unknown group in the filter is the server's 404: the page fails.
        val failed = load(SearchFilterModel(null, MDMFilters(group = DeviceGroup(9, "gone")))).first
        assertTrue(failed is PagingSource.LoadResult.Error)
    }

    @Test
    fun deviceDetailsAndItsApplicableActions() {
        val details = Answers()
        val actions = Answers()
        val unknown = Answers()
        runBlocking {
            repository.sendRequestForMDMDetailView("3000000003", mapOf("service" to "mdm"), emptyMap(), details)
            repository.getMDMApplicableActions("3000000003", mapOf("service" to "mdm"), emptyMap(), actions)
            repository.sendRequestForMDMDetailView("404", emptyMap(), emptyMap(), unknown)
        }
        val device = MDMDeviceModel().parseDetailsJSON(details.bodies.single(), MDMEnumTypes.DeviceType.DEFAULT)
        assertEquals("iPhone-Hana-03" to MDMEnumTypes.DevicePlatformType.IOS, device.deviceName to device.platformType)
        assertEquals("Hana Kobayashi", device.username)
        val enabled = DeviceActionDataModel().parseJSON(actions.bodies.single()).filter { it.isEnabled }.map { it.mdmAction }
        assertTrue(MDMAction.LOCATE_DEVICE in enabled && MDMAction.DISABLE_LOST_MODE !in enabled)
        assertEquals(404, unknown.errors.single().errorCode)
    }

    @Test
    fun postedActionAdvancesItsRecentCommandAndShowsInHistoryAndLocations() {
        val posted = Answers()
        val polls = Answers()
        val history = Answers()
        val locations = Answers()
        val notApplicable = Answers()
        runBlocking {
            repository.postMDMAction(MDMAction.LOCATE_DEVICE, "3000000001", emptyMap(), emptyMap(), posted, """{"notify_location":false}""")
            repeat(2) { repository.getMDMRecentCommand("3000000001", polls, emptyMap(), emptyMap()) }
            repository.getMDMCommandHistory("3000000001", history)
            repository.getMDMLocations("3000000001", locations)
            repository.postMDMAction(MDMAction.RETURN_TO_SERVICE, "3000000001", emptyMap(), emptyMap(), notApplicable, "{}")
        }
        assertEquals("fetch_location", posted.json.getString("command_name"))
        assertEquals(listOf(3, 2), polls.bodies.map { JSONObject(it).getInt("status_code") })
        val latest = history.json.getJSONArray("commands").getJSONObject(0)
        assertEquals(posted.json.getString("command_id"), latest.getString("command_history_id"))
        assertEquals(4, locations.json.getJSONArray("locations").length())
        assertEquals(400, notApplicable.errors.single().errorCode)
        assertEquals("POST", server.received.last().method)
        assertTrue(server.received.last().target.startsWith("/api/v1/mdm/devices/3000000001/actions/return_to_service"))
    }

    @Test
    fun deprovisionNamesItsDevicesInTheBody() {
        val answers = Answers()
        runBlocking {
            repository.postMDMAction(MDMAction.DEPROVISION, emptyMap(), emptyMap(), answers,
                """{"device_ids":["3000000005","404"],"wipe_type":"1"}""")
        }
        assertEquals("3000000005", answers.json.getJSONArray("successlist").getString(0))
        assertEquals("404", answers.json.getJSONArray("failurelist").getJSONObject(0).getString("resource_id"))
    }

    @Test
    fun metaCustomersGroupsAndEnrollmentTemplates() {
        val productMeta = Answers()
        val userMeta = Answers()
        val templates = Answers()
        val template = Answers()
        val groups = ArrayList<DeviceGroup>()
        var customers: Pair<MSPCustomerInfo, ErrorHandler?>? = null
        runBlocking {
            repository.getProductMeta(productMeta, params = mapOf("service" to "mdm"), headers = emptyMap())
            repository.getUserMeta(userMeta, mapOf("service" to "mdm"), emptyMap())
            repository.getMDMGroupsForFilter(GroupFilterResponse(groups), emptyMap(), emptyMap())
            repository.getEnrollmentTemplates(templates)
            repository.getEnrollmentTemplateDetails("6002", template)
        }
        assertTrue(productMeta.json.getBoolean("is_license_expired"))
        assertEquals("Alex Admin", userMeta.json.getString("user_name"))
        assertEquals(6, groups.size)
        assertEquals(listOf("6001", "6002", "6003"), EnrollmentTemplateModel().parseJSON(templates.bodies.single()).map { it.templateID })
        val details = EnrollmentTemplateModel().parseDetailsJSON(template.bodies.single())
        assertEquals("Priya Raman" to "Sales Phones", details.assignedUserName to details.assignedGroupName)

        CustomerUtil.getCustomerDetails(app, MainScope(), true) { customers = it }
        StandIns.waitFor { customers != null }
        assertEquals(2, CustomerUtil.getTotalCustomersCount())
    }

    @Test
    fun offlineSendsNothingAndReportsTheNoInternetError() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val sentBefore = server.received.size
        val answers = Answers()
        runBlocking { repository.getMDMRecentCommand("3000000001", answers) }
        assertEquals(327, answers.errors.single().errorCode)
        assertEquals(sentBefore, server.received.size)
    }
}
