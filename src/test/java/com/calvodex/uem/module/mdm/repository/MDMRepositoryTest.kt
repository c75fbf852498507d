package com.calvodex.uem.module.mdm.repository

import android.net.ConnectivityManager
import androidx.paging.PagingSource
import com.calvodex.uem.framework.FrameworkTestSupport.Outcome
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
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
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupCustomizationResponseModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.MemberDetailsModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.GroupProfileExecutionStatusModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileListModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UserDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UsersListModel
import com.calvodex.uem.module.mdm.helper.AddMembersToGroupRequestModel
import com.calvodex.uem.module.mdm.helper.AddUserRequestModel
import com.calvodex.uem.module.mdm.helper.CreateGroupRequestModel
import com.calvodex.uem.module.mdm.helper.DeleteMemberRequestModel
import com.calvodex.uem.module.mdm.helper.GroupIDsRequestModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.helper.ModifyGroupRequestModel
import com.calvodex.uem.module.mdm.helper.UserIDsRequestModel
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

/** The module repository, through the app's registered PostMaster, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MDMRepositoryTest {
    private val server = StandIns.signedInSession()

    @After
    fun stop() = server.stop()

    private fun <K : Any, V : Any> PagingSource<K, V>.first(): PagingSource.LoadResult<K, V> =
        runBlocking { load(PagingSource.LoadParams.Refresh(null, 20, false)) }

    private val <K : Any, V : Any> PagingSource.LoadResult<K, V>.items get() = (this as PagingSource.LoadResult.Page).data

    private fun profiles(vararg idAndKind: Pair<String, String>) = idAndKind.map { ProfileObject(profileId = it.first, profileType = it.second) }

    @Test
    fun listsPageAndFilterThroughTheirPagingSources() {
        var users = -1
        val directoryUsers = UsersPagingDataSource(null, MDMEnumTypes.UserType.DIRECTORY, object : CallbackInt {
            override fun count(count: Int) {
                users = count
            }
        }).first()
        assertEquals(listOf("Ada Okafor", "Ravi Menon"), directoryUsers.items.map { it.userName })
        assertEquals(2, users)
        assertEquals(listOf("4001", "4002", "4005", "4006"),
            GroupsPagingDataSource(null, MDMEnumTypes.GroupType.DEVICE_GROUP, null).first().items.map { it.groupId })
        assertEquals(listOf("iPhone-Hana-03", "iPhone-Hana-11"),
            MembersPagingSource("4001", hashMapOf("include" to "memberdetails"), "Hana").first().items.map { it.deviceName })
        assertEquals(listOf("Sales Phones"), GroupsTreePagingSource("3000000001", ASSOCIATED, null, null).first().items.map { it.groupName })
        assertTrue(server.received.last().target.let { it.contains("offset=0") && it.contains("limit=20") })
        assertEquals(listOf("5002", "5004", "5005"),
            ProfilesPagingSource(ProfileSourcePoint.GROUPS, "4001", ASSOCIATED, null, null).first().items.map { it.profileId })
        assertTrue(server.received.last().target.contains("limit=20"))

        val tablets = Outcome<DeviceListModel>()
        runBlocking { MDMRepository.getDevicesList(mapOf("device_type" to "2", "exclude_removed" to "true"), emptyMap(), tablets) }
        assertEquals(6, tablets.successes.single().devices!!.size)
        assertEquals("*/*", server.received.last().header("Accept"))

        assertTrue(MembersPagingSource("404", hashMapOf()).first() is PagingSource.LoadResult.Error)
    }

    @Test
    fun groupEditsAndMembership() {
        val created = Outcome<GroupCustomizationResponseModel>()
        val duplicate = Outcome<GroupCustomizationResponseModel>()
        runBlocking {
            MDMRepository.createGroup(CreateGroupRequestModel("Test Phones", 6, "for tests", listOf("3000000001")), apiResponseParser = created)
            MDMRepository.createGroup(CreateGroupRequestModel("Sales Phones", 6, "", emptyList()), apiResponseParser = duplicate)
        }
        val id = created.successes.single().groupId!!
        assertEquals(409, duplicate.failures.single().serverError.errorCode)

        val renamed = Outcome<GroupCustomizationResponseModel>()
        val edits = Answers()
        val members = Outcome<MemberDetailsModel>()
        val detail = Outcome<GroupDetailModel>()
        runBlocking {
            MDMRepository.modifyGroup(ModifyGroupRequestModel("Test Handsets", "renamed"), id, apiResponseParser = renamed)
            MDMRepository.addMembersToGroup(AddMembersToGroupRequestModel(listOf("3000000010", "3000000013"), listOf(id)), apiResponse = edits)
            MDMRepository.removeMembersFromGroup(id, DeleteMemberRequestModel(listOf("3000000001")), apiResponse = edits)
            MDMRepository.removeDeviceFromGroup(AddMembersToGroupRequestModel(listOf("3000000013"), listOf(id)), apiResponse = edits)
            MDMRepository.getGroupMembersList(id, apiResponseParser = members)
            MDMRepository.getGroupDetail(id, mapOf("include" to "summary"), apiResponseParser = detail)
        }
        assertEquals("Test Handsets", renamed.successes.single().name)
        assertEquals(3, edits.bodies.size)
        assertEquals(listOf("3000000010"), members.successes.single().memberIds)
        assertEquals("1", detail.successes.single().summary!!.memberCout)

        val deleted = Answers()
        val gone = Outcome<GroupDetailModel>()
        runBlocking {
            MDMRepository.deleteGroup(GroupIDsRequestModel(listOf(id)), apiResponse = deleted)
            MDMRepository.getGroupDetail(id, apiResponseParser = gone)
        }
        assertEquals(1, deleted.bodies.size)
        assertEquals(404, gone.failures.single().serverError.errorCode)
    }

    @Test
    fun profileAssociationGoesToEachKindsEndpoint() {
        val kinds = profiles("5001" to "1", "5004" to "10", "5005" to "8")
        val onAndroid = profiles("5002" to "1", "5004" to "10", "5005" to "8")
        val unused = Answers()
        lateinit var results: List<ApiResponseSealed>
        lateinit var wrongPlatform: ApiResponseSealed
        runBlocking {
            results = listOf(
                MDMRepository.associateProfileToGroup(kinds, listOf("4006"), apiResponse = unused),
                MDMRepository.associateProfilesWithDevice(onAndroid, "3000000010", apiResponse = unused)
            )
        }
        assertTrue(results.all { it is ApiResponseSealed.Success })
        assertEquals(listOf("5001", "5004", "5005"),
            ProfilesPagingSource(ProfileSourcePoint.GROUPS, "4006", ASSOCIATED, null, null).first().items.map { it.profileId })
        assertEquals(listOf("5002", "5004", "5005"),
            ProfilesPagingSource(ProfileSourcePoint.DEVICES, "3000000010", ASSOCIATED, null, null).first().items.map { it.profileId })

        runBlocking {
            results = listOf(
                MDMRepository.disassociateProfileToGroup(kinds, "4006", apiResponse = unused),
                MDMRepository.disassociateProfilesWithDevice(onAndroid, "3000000010", apiResponse = unused),
                MDMRepository.upgradeGroupsProfile(profiles("5002" to "1"), "4001", apiResponse = unused)
            )
            wrongPlatform = MDMRepository.associateProfilesWithDevice(profiles("5001" to "1"), "3000000010", apiResponse = unused)
        }
        assertTrue(results.all { it is ApiResponseSealed.Success })
        assertTrue(server.received.any { it.method == "DELETE" && it.target.startsWith("/api/mdm/datausage/profiles/groups") })
        assertEquals(0, ProfilesPagingSource(ProfileSourcePoint.GROUPS, "4006", ASSOCIATED, null, null).first().items.size)
        assertEquals(0, ProfilesPagingSource(ProfileSourcePoint.DEVICES, "3000000010", ASSOCIATED, null, null).first().items.size)
        assertEquals(400, (wrongPlatform as ApiResponseSealed.Error).error.serverError.errorCode)

        val status = Outcome<GroupProfileExecutionStatusModel>()
        runBlocking { MDMRepository.getGroupProfileExecutionStatus("5002", "4001", apiResponseParser = status) }
        assertEquals("3", status.successes.single().success)
    }

    @Test
    fun userEdits() {
        val created = Answers()
        val duplicate = Answers()
        runBlocking {
            MDMRepository.createUser(AddUserRequestModel("new.user@example.org", "New User", null, true), apiResponse = created)
            MDMRepository.createUser(AddUserRequestModel("priya.raman@example.org", "Priya", null), apiResponse = duplicate)
        }
        val id = created.json.getString("user_id")
        assertEquals(409, duplicate.errorModels.single().serverError.errorCode)

        val modified = Answers()
        val detail = Outcome<UserDetailModel>()
        val found = Outcome<UsersListModel>()
        val removed = Answers()
        val assigned = Answers()
        runBlocking {
            MDMRepository.modifyUser(id, AddUserRequestModel("new.user@example.org", "Renamed User", "+1-555-0100"), apiResponse = modified)
            MDMRepository.getUserDetail(id, apiResponseParser = detail)
            MDMRepository.removeMultipleUser(UserIDsRequestModel(listOf(id)), apiResponse = removed)
            MDMRepository.getUsersList(mapOf("search" to "new.user"), apiResponseParser = found)
            MDMRepository.removeMultipleUser(UserIDsRequestModel(listOf("2001")), apiResponse = assigned)
        }
        assertEquals("Renamed User" to "+1-555-0100", detail.successes.single().let { it.userName to it.phoneNumber })
        assertEquals(1, removed.bodies.size)
        assertEquals(0, found.successes.single().users!!.size)
        assertTrue(assigned.errorModels.single().serverError.actualError.contains("ET008"))
    }

    @Test
    fun deviceSummaryWipeOptionsAndDeprovision() {
        val summary = Outcome<DeviceSummaryModel>()
        val wipe = Outcome<WipeOptionsParseModel>()
        val wifi = Outcome<ProfileListModel>()
        val verify = Outcome<DataUsageGroupVerifyModel>()
        val deprovision = Outcome<DeprovisionParseModel>()
        val returnToService = Answers()
        runBlocking {
            MDMRepository.getDeviceSummary("3000000001", apiResponseParser = summary)
            MDMRepository.getWipeOptions(listOf("3000000004"), apiResponseParser = wipe)
            MDMRepository.getWifiProfile(apiResponseParser = wifi)
            MDMRepository.getDataUsageGroupVerify(GroupIDsRequestModel(listOf("4001")), apiResponseParser = verify)
            MDMRepository.performDeprovision(apiResponseParser = deprovision, jsonBodyAsString = """{"device_ids":["3000000005"],"wipe_type":"1"}""")
            MDMRepository.performReturnToService("3000000003", apiResponseParser = returnToService, jsonBodyAsString = "{}")
        }
        assertEquals("2" to "1", summary.successes.single().let { it.groupCount to it.profileCount })
        assertEquals(false to "1", wipe.successes.single().let { it.is_complete_wipe_enabled to it.personal_devices_count })
        assertEquals(listOf("Corporate Wi-Fi", "Guest Wi-Fi"), wifi.successes.single().profiles!!.map { it.profileName })
        assertTrue(verify.successes.single().isPolicyAssociated == true)
        assertEquals(listOf("3000000005"), deprovision.successes.single().successlist)
        assertEquals(400, returnToService.errorModels.single().serverError.errorCode)
    }

    @Test
    fun offlineGivesTheNoInternetError() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val outcome = Outcome<UsersListModel>()
        runBlocking { MDMRepository.getUsersList(apiResponseParser = outcome) }
        assertEquals(listOf(ErrorParser.noInternetError), outcome.failures)
    }
}
