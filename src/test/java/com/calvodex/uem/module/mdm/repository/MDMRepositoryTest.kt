/*
 * Exercises the module's paging sources and MDMRepository calls against the session server from
 * StandIns.signedInSession(), checking both the parsed data and the requests that server recorded.
 * Each paging source is driven through one first-page Refresh load of 20 items. Repository calls
 * hand their results to Outcome or Answers collectors, and the assertions read those collectors'
 * successes or error models. Assertions on server.received.last() only hold when read straight
 * after the call they check.
 */
package com.calvodex.uem.module.mdm.repository

import androidx.paging.PagingSource
import com.calvodex.uem.framework.FrameworkTestSupport.Outcome
import com.calvodex.uem.mdm.testing.Answers
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.devices.CallbackInt
import com.calvodex.uem.mdm.ui.groups.actions.association.datasource.GroupsTreePagingSource
import com.calvodex.uem.mdm.ui.groups.detail.MembersPagingSource
import com.calvodex.uem.mdm.ui.groups.list.GroupsPagingDataSource
import com.calvodex.uem.mdm.ui.profiles.GroupOrProfileAssociationType.ASSOCIATED
import com.calvodex.uem.mdm.ui.profiles.pagingsource.ProfileSourcePoint
import com.calvodex.uem.mdm.ui.profiles.pagingsource.ProfilesPagingSource
import com.calvodex.uem.mdm.ui.users.UsersPagingDataSource
import com.calvodex.uem.module.mdm.datamodels.deprovision.DeprovisionParseModel
import com.calvodex.uem.module.mdm.datamodels.deprovision.WipeOptionsParseModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices.DeviceListModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices.DeviceSummaryModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.DataUsageGroupVerifyModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileListModel
import com.calvodex.uem.module.mdm.helper.GroupIDsRequestModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The module repository, through the app's registered PostMaster, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MDMRepositoryTest {
    /**
     * JUnit builds a new test-class instance for every test method, so each test gets its own
     * session server.
     */
    private val server = StandIns.signedInSession()

    /**
     * Runs after every test, so no server outlives the test that created it.
     */
    @After
    fun stop() = server.stop()

    /**
     * Loads only the first page with a null key, a load size of 20 and placeholders off, and
     * runBlocking makes the suspending load finish before returning; that 20 is what the limit=20
     * checks below expect to see in the request.
     */
    private fun <K : Any, V : Any> PagingSource<K, V>.first(): PagingSource.LoadResult<K, V> =
        runBlocking { load(PagingSource.LoadParams.Refresh(null, 20, false)) }

    /**
     * Casts straight to Page, so reading it from an Error result throws ClassCastException; the
     * 404 check below therefore tests the result type instead.
     */
    private val <K : Any, V : Any> PagingSource.LoadResult<K, V>.items get() = (this as PagingSource.LoadResult.Page).data

    @Test
    fun listsPageAndFilterThroughTheirPagingSources() {
        // Starts at -1 so the later assertion proves the count callback actually ran, rather than
        // matching a default of 0.
        var users = -1
        val directoryUsers = UsersPagingDataSource(null, MDMEnumTypes.UserType.DIRECTORY, object : CallbackInt {
            override fun count(count: Int) {
                users = count
            }
        }).first()
        assertEquals(listOf("Ada Okafor", "Ravi Menon"), directoryUsers.items.map { it.userName })
        // The callback reports 2, the same as the two directory users on the first page.
        assertEquals(2, users)
        assertEquals(listOf("4001", "4002", "4005", "4006"),
            GroupsPagingDataSource(null, MDMEnumTypes.GroupType.DEVICE_GROUP, null).first().items.map { it.groupId })
        assertEquals(listOf("iPhone-Hana-03", "iPhone-Hana-11"),
            MembersPagingSource("4001", hashMapOf("include" to "memberdetails"), "Hana").first().items.map { it.deviceName })
        assertEquals(listOf("Sales Phones"), GroupsTreePagingSource("3000000001", ASSOCIATED, null, null).first().items.map { it.groupName })
        // Read right after the group-tree load, so last() is that request; its target must carry
        // offset=0 for the first page and limit=20 from the load size.
        assertTrue(server.received.last().target.let { it.contains("offset=0") && it.contains("limit=20") })
        assertEquals(listOf("5002", "5004", "5005"),
            ProfilesPagingSource(ProfileSourcePoint.GROUPS, "4001", ASSOCIATED, null, null).first().items.map { it.profileId })
        assertTrue(server.received.last().target.contains("limit=20"))

        // Collects parsed responses, since the repository call delivers its result here rather
        // than returning it.
        val tablets = Outcome<DeviceListModel>()
        // Query filters go in the first map and the second map is left empty; the six devices
        // arrive in tablets.successes.
        runBlocking { MDMRepository.getDevicesList(mapOf("device_type" to "2", "exclude_removed" to "true"), emptyMap(), tablets) }
        assertEquals(6, tablets.successes.single().devices!!.size)
        // Checks the Accept header of the device-list request, the last one the server received.
        assertEquals("*/*", server.received.last().header("Accept"))

        // An unknown group id makes the load return an Error result rather than throw, so the
        // paging machinery can show the failure.
        assertTrue(MembersPagingSource("404", hashMapOf()).first() is PagingSource.LoadResult.Error)
    }

    @Test
    fun deviceSummaryWipeOptionsAndDeprovision() {
        val summary = Outcome<DeviceSummaryModel>()
        val wipe = Outcome<WipeOptionsParseModel>()
        val wifi = Outcome<ProfileListModel>()
        val verify = Outcome<DataUsageGroupVerifyModel>()
        val deprovision = Outcome<DeprovisionParseModel>()
        // Answers is used here because this call is expected to fail, and it exposes errorModels.
        val returnToService = Answers()
        runBlocking {
            MDMRepository.getDeviceSummary("3000000001", apiResponseParser = summary)
            MDMRepository.getWipeOptions(listOf("3000000004"), apiResponseParser = wipe)
            MDMRepository.getWifiProfile(apiResponseParser = wifi)
            MDMRepository.getDataUsageGroupVerify(GroupIDsRequestModel(listOf("4001")), apiResponseParser = verify)
            // The request body is passed as a raw JSON string, which asks for a wipe of one device
            // with wipe_type 1.
            MDMRepository.performDeprovision(apiResponseParser = deprovision, jsonBodyAsString = """{"device_ids":["3000000005"],"wipe_type":"1"}""")
            // An empty JSON object body, which the server answers with a 400 error.
            MDMRepository.performReturnToService("3000000003", apiResponseParser = returnToService, jsonBodyAsString = "{}")
        }
        // Pairs let one assertion compare two fields: group count 1 and profile count 1.
        assertEquals("1" to "1", summary.successes.single().let { it.groupCount to it.profileCount })
        assertEquals(false to "1", wipe.successes.single().let { it.is_complete_wipe_enabled to it.personal_devices_count })
        assertEquals(listOf("Corporate Wi-Fi", "Guest Wi-Fi"), wifi.successes.single().profiles!!.map { it.profileName })
        // Comparing with == true makes a null isPolicyAssociated fail the assertion instead of
        // throwing.
        assertTrue(verify.successes.single().isPolicyAssociated == true)
        assertEquals(listOf("3000000005"), deprovision.successes.single().successlist)
        // The failure arrives as an error model carrying the server's code 400, not as a success.
        assertEquals(400, returnToService.errorModels.single().serverError.errorCode)
    }
}
