/*
 * Turns each device-management operation into a single HTTP request. Every method gets an endpoint
 * and HTTP method from MdmApiModels, puts a versioned server URL from
 * CommonAPIModels.APIVersionModel in front of it, and hands the result to APIServiceModelHandler.
 * Calls whose reply is parsed use fetchDataFromServer, which takes a fresh response model and a
 * typed APIResponseParser. The other calls use sendAPIRequestToServer with an ApiResponseListener
 * and no model. Write bodies are encoded from request models with Utilities.json. The internal
 * profile association, disassociation and upgrade methods wait on a CompletableDeferred, which
 * lets them return an ApiResponseSealed to the public wrappers that run inside coroutineScope.
 */
package com.calvodex.uem.module.mdm.repository

import com.calvodex.uem.framework.core.ServerDataHandler
import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.network.APIServiceModelHandler
import com.calvodex.uem.framework.network.apimodels.CommonAPIModels
import com.calvodex.uem.module.mdm.actions.MDMActionsBuilder
import com.calvodex.uem.module.mdm.apimodels.MdmApiModels
import com.calvodex.uem.module.mdm.datamodels.deprovision.DeprovisionParseModel
import com.calvodex.uem.module.mdm.datamodels.deprovision.WipeOptionsParseModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices.DeviceDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices.DeviceListModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices.DeviceSummaryModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.DataUsageGroupVerifyModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupCustomizationResponseModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupsListModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.MemberDetailsModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.TreeGroupListModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.GroupProfileExecutionStatusModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileListModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileWithVersionDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfilesAssociatedWithGroupDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.TreeProfileListModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UserDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UsersListModel
import com.calvodex.uem.module.mdm.helper.AddMembersToGroupRequestModel
import com.calvodex.uem.module.mdm.helper.AddUserRequestModel
import com.calvodex.uem.module.mdm.helper.CreateGroupRequestModel
import com.calvodex.uem.module.mdm.helper.DeleteMemberRequestModel
import com.calvodex.uem.module.mdm.helper.DevicesTreeRequestModel
import com.calvodex.uem.module.mdm.helper.GroupIDsRequestModel
import com.calvodex.uem.module.mdm.helper.GroupsTreeRequestModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.helper.ModifyGroupRequestModel
import com.calvodex.uem.module.mdm.helper.ProfileIDsRequestModel
import com.calvodex.uem.module.mdm.helper.ProfileToGroupRequestModel
import com.calvodex.uem.module.mdm.helper.UserIDsRequestModel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.encodeToString

/**
 * Because this is a Kotlin object, one instance serves every caller. Its only field is the
 * immutable dummyMap, so concurrent calls share no request state through this object. Each method
 * builds its own URL, model and listener locally.
 */
object MDMRepository {

    /**
     * This map is the default for params and headers in every method. It is an immutable empty
     * map, so leaving out an argument adds no caller entries, and no caller can change a default
     * that another caller later sees.
     */
    private val dummyMap = emptyMap<String, String>()

    /**
     * The endpoint comes from the API model, but the version segment comes from
     * appendMdmVersionWithServerURL, not the V1 variant that most other methods here use. Swapping
     * the helper changes the path the request goes to even if the endpoint stays the same.
     */
    suspend fun getDevicesList(
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<DeviceListModel>
    ) {
        val apiModel = MdmApiModels.devicesListApiModel()
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmVersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        // Plain string concatenation adds no separator. The version helper and the endpoint must
        // therefore agree on which of them carries the slash. For example, a base ending in a
        // slash joined to an endpoint that starts with one produces a double slash.
        val fullUrl = baseUrl + apiModel.endpoint
        // A new DeviceListModel is created for each call and passed as the parse target, so no
        // parsed state carries over between calls. The return value of fetchDataFromServer is not
        // passed on, so the caller sees the outcome only through the apiResponseParser it
        // supplied.
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = DeviceListModel(),
            apiResponseParser = apiResponseParser
        )
    }

    suspend fun getDeviceDetail(
        deviceID: String,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<DeviceDetailModel>
    ) {
        // The endpoint depends on deviceID, which goes to the API model rather than into params.
        // This method does not check the ID, so whatever string the caller passes reaches the URL
        // builder unchanged.
        val apiModel = MdmApiModels.deviceDetailApiModel(deviceID)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = DeviceDetailModel(),
            apiResponseParser = apiResponseParser
        )
    }

    /**
     * Lists users with a plain GET. Filters or paging go in params, which are forwarded exactly as
     * given.
     */
    suspend fun getUsersList(
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<UsersListModel>
    ) {
        // usersApiModel is also used by createUser with POST and by removeMultipleUser with
        // DELETE. The RequestMethod argument is the only difference this code passes. Whether the
        // three calls share a path is decided in MdmApiModels.
        val apiModel = MdmApiModels.usersApiModel(Enums.RequestMethod.GET)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = UsersListModel(),
            apiResponseParser = apiResponseParser
        )
    }

    /**
     * Unlike the other reads, this call also sends a body: the device IDs turned into a JSON array
     * string. It also sends the caller's headers merged with the headers declared on the API
     * model.
     */
    suspend fun getWipeOptions(
        deviceIDs: List<String>,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<WipeOptionsParseModel>
    ) {
        // The model is created before the URL is built. Like the other reads, it is new on every
        // call, so results from an earlier wipe-options request cannot leak into this one.
        val modal = WipeOptionsParseModel()
        val apiModel = MdmApiModels.getWipeOptionsApiModel()
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmVersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        // Utilities.combineNullableMap decides which value is kept when the caller and the API
        // model set the same header. The body is passed as the unnamed last argument, after the
        // named ones.
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = Utilities.combineNullableMap(headers, apiModel.headers),
            model = modal,
            apiResponseParser = apiResponseParser,
            MDMActionsBuilder.getDeviceIdsAsJSONArrayString(deviceIDs)
        )
    }

    /**
     * Fetches from the general profile listing and narrows it with fixed filter values added to
     * the caller's params. Callers can add more query entries but cannot leave these three out.
     */
    suspend fun getWifiProfile(
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<ProfileListModel>
    ) {
        val model = ProfileListModel()
        // These three fixed filters are sent on every call. They are strings because params is a
        // Map<String, String>. hashMapOf builds a new map each time, so the fixed entries are
        // never shared or changed across calls.
        val extraMap = hashMapOf(
            "platform" to "1",
            "profile_status_id" to "110",
            "config_ids" to "177"
        )
        // getAllProfiles takes no argument, so everything that makes this a distinct listing lives
        // in extraMap above.
        val apiModel = MdmApiModels.getAllProfiles()
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        // Utilities.combineMap decides which entry wins when the caller's params contain one of
        // the fixed keys. The result is sent in place of the caller's map.
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = Utilities.combineMap(params, extraMap),
            headers = headers,
            model = model,
            apiResponseParser = apiResponseParser
        )
    }

    /**
     * Runs deprovision with a JSON body built by the caller. The endpoint, HTTP method and headers
     * come from the API model, and the response is parsed into DeprovisionParseModel.
     */
    suspend fun performDeprovision(
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<DeprovisionParseModel>,
        jsonBodyAsString: String = ""
    ) {
        // This method neither builds nor checks the body string; it is forwarded as the last
        // positional argument. As in getWipeOptions, the headers are merged with the API model's
        // own headers before sending.
        val model = DeprovisionParseModel()
        val apiModel = MdmApiModels.performDeprovisionModel()
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmVersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = Utilities.combineNullableMap(headers, apiModel.headers),
            model = model,
            apiResponseParser = apiResponseParser,
            jsonBodyAsString
        )
    }

    /**
     * Goes through sendAPIRequestToServer, so no response model is parsed here and the listener
     * gets the outcome directly. Only the caller's headers are sent. The API model's headers are
     * not merged in, unlike in performDeprovision and getWipeOptions.
     */
    suspend fun performReturnToService(
        deviceID: String,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: ApiResponseListener,
        jsonBodyAsString: String = ""
    ) {
        // The endpoint depends on deviceID, and the HTTP method is whatever
        // performReturnToServiceModel declares.
        val apiModel = MdmApiModels.performReturnToServiceModel(deviceID)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = apiResponseParser,
            jsonBodyAsString
        )
    }

    // Devices Management

    // Users
    suspend fun getUserDetail(
        userID: String,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<UserDetailModel>
    ) {
        // usersDetailApiModel is shared with modifyUser, which uses PUT. Both pass userID to the
        // API model, so the same ID selects the user for reading here and for updating there.
        val apiModel = MdmApiModels.usersDetailApiModel(userID, Enums.RequestMethod.GET)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = UserDetailModel(),
            apiResponseParser = apiResponseParser
        )
    }

    // Groups
    suspend fun getGroupsList(
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<GroupsListModel>
    ) {
        // groupsApiModel backs three calls in this object: GET here, POST in createGroup and
        // DELETE in deleteGroup. This GET sends no body.
        val apiModel = MdmApiModels.groupsApiModel(Enums.RequestMethod.GET)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = GroupsListModel(),
            apiResponseParser = apiResponseParser
        )
    }

    suspend fun getGroupDetail(
        groupID: String,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<GroupDetailModel>
    ) {
        // groupsAndGroupsIDApiModel is shared with modifyGroup, which uses PUT and a body. This
        // GET passes only the group ID.
        val apiModel = MdmApiModels.groupsAndGroupsIDApiModel(groupID, Enums.RequestMethod.GET)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = GroupDetailModel(),
            apiResponseParser = apiResponseParser
        )
    }

    suspend fun getGroupMembersList(
        groupID: String,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<MemberDetailsModel>
    ) {
        // Shares groupsMemberApiModel with removeMembersFromGroup, which uses DELETE with a body.
        // This call sends none and parses the reply into MemberDetailsModel.
        val apiModel = MdmApiModels.groupsMemberApiModel(groupID, Enums.RequestMethod.GET)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = MemberDetailsModel(),
            apiResponseParser = apiResponseParser
        )
    }

    /**
     * Removes members from one group: the group ID goes into the endpoint and the members to
     * remove go into a DELETE body. The listener is passed straight through, so it gets the result
     * of sendAPIRequestToServer.
     */
    suspend fun removeMembersFromGroup(
        groupID: String,
        deleteMemberRequestModel: DeleteMemberRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ) {
        val apiModel = MdmApiModels.groupsMemberApiModel(groupID, Enums.RequestMethod.DELETE)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        // The body is encoded before the request starts. A serialization failure is therefore
        // thrown out of this suspend call instead of being reported through apiResponse, and no
        // request is sent. The same ordering holds for every method here that encodes a request
        // model.
        val jsonBody = Utilities.json.encodeToString(deleteMemberRequestModel)
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = apiResponse,
            jsonBodyAsString = jsonBody
        )
    }

    /**
     * Although this call writes, it goes through fetchDataFromServer so the server's reply is
     * parsed into GroupCustomizationResponseModel. modifyGroup parses into the same model.
     */
    suspend fun createGroup(
        createGroupRequestModel: CreateGroupRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<GroupCustomizationResponseModel>
    ) {
        val apiModel = MdmApiModels.groupsApiModel(Enums.RequestMethod.POST)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        // The encoded request model becomes the body, passed positionally as the argument after
        // apiResponseParser.
        val jsonBody = Utilities.json.encodeToString(createGroupRequestModel)
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = GroupCustomizationResponseModel(),
            apiResponseParser = apiResponseParser,
            jsonBody
        )
    }

    /**
     * Takes the request model before groupID, the reverse of modifyUser, which takes the ID first.
     * The two leading parameters have different types, so swapping them at a call site would not
     * compile.
     */
    suspend fun modifyGroup(
        modifyGroupRequestModel: ModifyGroupRequestModel,
        groupID: String,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<GroupCustomizationResponseModel>
    ) {
        // PUT on the same API model that getGroupDetail reads with GET, so a group is read and
        // modified at one endpoint shape.
        val apiModel = MdmApiModels.groupsAndGroupsIDApiModel(groupID, Enums.RequestMethod.PUT)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(modifyGroupRequestModel)
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = GroupCustomizationResponseModel(),
            apiResponseParser = apiResponseParser,
            jsonBody
        )
    }

    /**
     * Deletes the groups named in the body, a GroupIDsRequestModel, rather than one ID in the
     * path. getDataUsageGroupVerify sends the same request type as its body.
     */
    suspend fun deleteGroup(
        deleteGroupRequestModel: GroupIDsRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ) {
        val apiModel = MdmApiModels.groupsApiModel(Enums.RequestMethod.DELETE)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(deleteGroupRequestModel)
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = apiResponse,
            jsonBodyAsString = jsonBody
        )
    }

    /**
     * For the same arguments this builds the same request as addDeviceToGroup: same API model,
     * same POST method and same body type. A change to one changes behaviour only for callers of
     * that one.
     */
    suspend fun addMembersToGroup(
        addMembersToGroupRequestModel: AddMembersToGroupRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ) {
        val apiModel = MdmApiModels.addMembersToGroupApiModel(Enums.RequestMethod.POST)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(addMembersToGroupRequestModel)
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = apiResponse,
            jsonBodyAsString = jsonBody
        )
    }

    // Users
    suspend fun createUser(
        addUserRequestModel: AddUserRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ) {
        // POST on usersApiModel, whose GET is getUsersList and whose DELETE is removeMultipleUser.
        val apiModel = MdmApiModels.usersApiModel(Enums.RequestMethod.POST)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(addUserRequestModel)
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = apiResponse,
            jsonBodyAsString = jsonBody
        )
    }

    /**
     * Updates one user with PUT. The ID goes into the endpoint and the fields go into the body.
     */
    suspend fun modifyUser(
        userID: String,
        addUserRequestModel: AddUserRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ) {
        val apiModel = MdmApiModels.usersDetailApiModel(userID, Enums.RequestMethod.PUT)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        // AddUserRequestModel is also the body for createUser, so that one type serves both
        // creation and update. Any field added to it is sent by both calls.
        val jsonBody = Utilities.json.encodeToString(addUserRequestModel)
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = apiResponse,
            jsonBodyAsString = jsonBody
        )
    }

    suspend fun removeMultipleUser(
        userIDsRequestModel: UserIDsRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ) {
        // DELETE on the user collection endpoint, with the IDs to remove in a UserIDsRequestModel
        // body, not in the path.
        val apiModel = MdmApiModels.usersApiModel(Enums.RequestMethod.DELETE)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(userIDsRequestModel)
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = apiResponse,
            jsonBodyAsString = jsonBody
        )
    }

    //  Profile Details Associate with Group
    suspend fun getProfileAssociatedWithGroupDetail(
        groupID: String,
        profileID: String,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<ProfilesAssociatedWithGroupDetailModel>
    ) {
        // Both IDs go to the API model to build the endpoint. Neither is added to params, and the
        // caller's params are forwarded unchanged.
        val apiModel = MdmApiModels.getProfileDetailsAssociateWithGroupApiModel(groupID, profileID)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = ProfilesAssociatedWithGroupDetailModel(),
            apiResponseParser = apiResponseParser
        )
    }

    suspend fun getProfileWithVersionDetail(
        profileID: String,
        versionID: String,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<ProfileWithVersionDetailModel>
    ) {
        // Same pattern with a profile ID and a version ID. Which one comes first in the endpoint
        // is decided inside getProfileDetailWithVersionApiModel.
        val apiModel = MdmApiModels.getProfileDetailWithVersionApiModel(profileID, versionID)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = ProfileWithVersionDetailModel(),
            apiResponseParser = apiResponseParser
        )
    }

    /**
     * The IDs come in profile-first order here, the reverse of
     * getProfileAssociatedWithGroupDetail, which takes groupID first. Both parameters are Strings,
     * so swapping them at a call site still compiles.
     */
    suspend fun getGroupProfileExecutionStatus(
        profileID: String,
        groupID: String,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<GroupProfileExecutionStatusModel>
    ) {
        val apiModel = MdmApiModels.getGroupProfileExecutionStatusApiModel()
        // Copies the caller's params into a new mutable map, so the caller's map is never changed.
        // The two IDs are then added as query entries and overwrite any keys with the same name.
        // For example, params {"page":"2","group_id":"a"} with groupID "b" becomes
        // {"page":"2","group_id":"b","profile_id":profileID}.
        val map = params.toMutableMap()
        map["profile_id"] = profileID
        map["group_id"] = groupID
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = map,
            headers = headers,
            model = GroupProfileExecutionStatusModel(),
            apiResponseParser = apiResponseParser
        )
    }

    // Profiles
    suspend fun getGroupsTreeProfiles(
        groupTreeRequestModel: GroupsTreeRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<TreeProfileListModel>
    ) {
        // The tree queries send their filters as a JSON body. The APITree value and the response
        // model are chosen separately here, so PROFILES is paired with TreeProfileListModel by
        // hand. Changing one without the other parses a reply into the wrong type.
        val apiModel = MdmApiModels.getGroupsTreeApiModel(MDMEnumTypes.APITree.PROFILES)
        val jsonBody = Utilities.json.encodeToString(groupTreeRequestModel)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = TreeProfileListModel(),
            apiResponseParser = apiResponseParser,
            jsonBody
        )
    }

    /**
     * Same DevicesTreeRequestModel body as getDevicesTreeGroups. Only the APITree value and the
     * parsed model differ.
     */
    suspend fun getDevicesTreeProfiles(
        devicesTreeRequestModel: DevicesTreeRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<TreeProfileListModel>
    ) {
        val apiModel = MdmApiModels.getDevicesTreeApiModel(MDMEnumTypes.APITree.PROFILES)
        val jsonBody = Utilities.json.encodeToString(devicesTreeRequestModel)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = TreeProfileListModel(),
            apiResponseParser = apiResponseParser,
            jsonBody
        )
    }

    /**
     * The GROUPS tree for devices, paired here with TreeGroupListModel.
     */
    suspend fun getDevicesTreeGroups(
        devicesTreeRequestModel: DevicesTreeRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<TreeGroupListModel>
    ) {
        val apiModel = MdmApiModels.getDevicesTreeApiModel(MDMEnumTypes.APITree.GROUPS)
        val jsonBody = Utilities.json.encodeToString(devicesTreeRequestModel)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = TreeGroupListModel(),
            apiResponseParser = apiResponseParser,
            jsonBody
        )
    }

    /**
     * Public entry point that runs associateProfileToGroupBlock inside coroutineScope and returns
     * its ApiResponseSealed. coroutineScope returns only after every coroutine started in it has
     * finished, and a failure in any of them cancels the others and is rethrown from this call.
     */
    suspend fun associateProfileToGroup(
        profileObject: List<ProfileObject>,
        groupIDs: List<String>,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed = coroutineScope {

        associateProfileToGroupBlock(
            profileObject,
            groupIDs,
            params,
            headers,
            apiResponse
        )
    }

    /**
     * Turns the callback-style request into a suspending call. A new CompletableDeferred goes to
     * AssociateMDMPolicyProfileToGroupListener, and this method returns whatever value completes
     * it. The apiResponse argument is used only for the server URL lookup; it is not the listener
     * that receives this response.
     */
    internal suspend fun associateMDMPolicyProfileToGroup(
        associateProfileToGroupRequestModel: ProfileToGroupRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel = MdmApiModels.groupsProfilesActionsApiModel(Enums.RequestMethod.POST)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(associateProfileToGroupRequestModel)
        // A new deferred and listener are made for each call, so concurrent requests never
        // complete each other's results.
        val deferred = CompletableDeferred<ApiResponseSealed>()
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = AssociateMDMPolicyProfileToGroupListener(deferred),
            jsonBodyAsString = jsonBody
        )
        // await suspends until the deferred is completed or this coroutine is cancelled. If the
        // deferred is completed exceptionally, await rethrows that exception here.
        return deferred.await()
    }

    /**
     * Same shape as associateMDMPolicyProfileToGroup, with two differences: the endpoint comes
     * from groupsProfilesAppConfigActionsApiModel, and the deferred is completed through
     * AssociateOEMProfileToGroupListener.
     */
    internal suspend fun associateOEMProfileToGroup(
        associateProfileToGroupRequestModel: ProfileToGroupRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel = MdmApiModels.groupsProfilesAppConfigActionsApiModel(Enums.RequestMethod.POST)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(associateProfileToGroupRequestModel)
        val deferred = CompletableDeferred<ApiResponseSealed>()
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = AssociateOEMProfileToGroupListener(deferred),
            jsonBodyAsString = jsonBody
        )
        return deferred.await()
    }

    /**
     * Built on appendMdmVersionWithServerURL, not the V1 variant. Every data-usage call in this
     * object does the same, so their base path differs from the MDM policy and OEM variants.
     */
    internal suspend fun associateDataUsageProfileToGroup(
        associateProfileToGroupRequestModel: ProfileToGroupRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel = MdmApiModels.groupsProfilesDataUsageActionsApiModel(Enums.RequestMethod.POST)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmVersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(associateProfileToGroupRequestModel)
        val deferred = CompletableDeferred<ApiResponseSealed>()
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = AssociateDataUsageProfileToGroupListener(deferred),
            jsonBodyAsString = jsonBody
        )
        return deferred.await()
    }

    /**
     * Takes a single groupID, whereas associateProfileToGroup takes a list of group IDs. Otherwise
     * it is the same coroutineScope wrapper, here around disassociateProfileToGroupBlock.
     */
    suspend fun disassociateProfileToGroup(
        profileObject: List<ProfileObject>,
        groupID: String,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed = coroutineScope {

        disassociateProfileToGroupBlock(
            profileObject,
            groupID,
            params,
            headers,
            apiResponse
        )
    }

    /**
     * Sends a DELETE to an endpoint built from groupID, with the profile IDs in the body. The
     * result comes back through the deferred, as in the association calls.
     */
    internal suspend fun disassociateMDMPolicyProfileGroup(
        groupID: String,
        profileIDsRequestModel: ProfileIDsRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel =
            MdmApiModels.groupIDProfilesActionsApiModel(groupID, Enums.RequestMethod.DELETE)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(profileIDsRequestModel)
        val deferred = CompletableDeferred<ApiResponseSealed>()
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = DisassociateMDMPolicyProfileGroupListener(deferred),
            jsonBodyAsString = jsonBody
        )
        return deferred.await()
    }

    /**
     * The OEM counterpart uses groupIDAppConfigProfilesActionsApiModel with DELETE;
     * upgradeOEMGroupsProfile uses the same model with POST.
     */
    internal suspend fun disassociateOEMProfileGroup(
        groupID: String,
        profileIDsRequestModel: ProfileIDsRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel =
            MdmApiModels.groupIDAppConfigProfilesActionsApiModel(groupID, Enums.RequestMethod.DELETE)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(profileIDsRequestModel)
        val deferred = CompletableDeferred<ApiResponseSealed>()
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = DisassociateOEMProfileGroupListener(deferred),
            jsonBodyAsString = jsonBody
        )
        return deferred.await()
    }

    /**
     * Unlike the MDM policy and OEM variants, this takes no groupID. The API model gets no ID, and
     * the body is a ProfileToGroupRequestModel, the same type the association calls send, instead
     * of a ProfileIDsRequestModel.
     */
    internal suspend fun disassociateDataUsageProfileGroup(
        disassociateProfileToGroupRequestModel: ProfileToGroupRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel =
            MdmApiModels.dataUsageProfileGroupActionsApiModel(Enums.RequestMethod.DELETE)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmVersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(disassociateProfileToGroupRequestModel)
        val deferred = CompletableDeferred<ApiResponseSealed>()
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = DisassociateDataUsageProfileGroupListener(deferred),
            jsonBodyAsString = jsonBody
        )
        return deferred.await()
    }

    /**
     * UpgradeGroupsProfileBlock is constructed with the arguments and then invoked with the scope
     * (this) as its argument. The other wrappers call their block directly instead. Its result is
     * returned only after all coroutines in the scope finish.
     */
    suspend fun upgradeGroupsProfile(
        profileObject: List<ProfileObject>,
        groupID: String,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed = coroutineScope {

        UpgradeGroupsProfileBlock(
            profileObject,
            groupID,
            params,
            headers,
            apiResponse
        )(this)
    }

    /**
     * Upgrade sends a POST to the same groupIDProfilesActionsApiModel that
     * disassociateMDMPolicyProfileGroup calls with DELETE. Only the HTTP method separates the two
     * requests.
     */
    internal suspend fun upgradeMDMPolicyGroupsProfile(
        groupID: String,
        profileIDsRequestModel: ProfileIDsRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel =
            MdmApiModels.groupIDProfilesActionsApiModel(groupID, Enums.RequestMethod.POST)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(profileIDsRequestModel)
        val deferred = CompletableDeferred<ApiResponseSealed>()
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = UpgradeMDMPolicyGroupsProfileListener(deferred),
            jsonBodyAsString = jsonBody
        )
        return deferred.await()
    }

    /**
     * OEM upgrade pairs with disassociateOEMProfileGroup in the same way: the same API model, with
     * POST here and DELETE there.
     */
    internal suspend fun upgradeOEMGroupsProfile(
        groupID: String,
        profileIDsRequestModel: ProfileIDsRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel =
            MdmApiModels.groupIDAppConfigProfilesActionsApiModel(groupID, Enums.RequestMethod.POST)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(profileIDsRequestModel)
        val deferred = CompletableDeferred<ApiResponseSealed>()
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = UpgradeOEMGroupsProfileListener(deferred),
            jsonBodyAsString = jsonBody
        )
        return deferred.await()
    }

    /**
     * Data-usage upgrade uses groupIDDataUsageProfilesActionsApiModel, not the model used by
     * disassociateDataUsageProfileGroup, and builds on the non-V1 base. Its deferred is completed
     * through UpgradeDataUsageGroupsListener.
     */
    internal suspend fun upgradeDataUsageGroupsProfile(
        groupID: String,
        profileIDsRequestModel: ProfileIDsRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel =
            MdmApiModels.groupIDDataUsageProfilesActionsApiModel(
                groupID,
                Enums.RequestMethod.POST
            )
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmVersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(profileIDsRequestModel)
        val deferred = CompletableDeferred<ApiResponseSealed>()
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = UpgradeDataUsageGroupsListener(deferred),
            jsonBodyAsString = jsonBody
        )
        return deferred.await()
    }

    /**
     * Device counterpart of the group wrappers. It takes one deviceID and runs
     * associateProfilesWithDeviceBlock inside coroutineScope, then returns its result after every
     * child coroutine has finished.
     */
    suspend fun associateProfilesWithDevice(
        profileObject: List<ProfileObject>,
        deviceID: String,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed =
        coroutineScope {

            associateProfilesWithDeviceBlock(
                profileObject,
                deviceID,
                params,
                headers,
                apiResponse
            )
        }

    /**
     * profilesForDevicesApiModel serves both this POST and the DELETE in
     * disassociateMDMPolicyProfilesWithDevice, and both send the same ProfileIDsRequestModel body
     * type.
     */
    internal suspend fun associateMDMPolicyProfilesWithDevice(
        deviceID: String,
        profileIDsRequestModel: ProfileIDsRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel = MdmApiModels.profilesForDevicesApiModel(deviceID, Enums.RequestMethod.POST)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(profileIDsRequestModel)
        val deferred = CompletableDeferred<ApiResponseSealed>()
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = AssociateMDMPolicyProfilesWithDeviceListener(deferred),
            jsonBodyAsString = jsonBody
        )
        return deferred.await()
    }

    /**
     * appConfigProfilesForDevicesApiModel is used with POST here and with DELETE in
     * disassociateOEMProfilesWithDevice. Both build on the V1 base.
     */
    internal suspend fun associateOEMProfilesWithDevice(
        deviceID: String,
        profileIDsRequestModel: ProfileIDsRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel =
            MdmApiModels.appConfigProfilesForDevicesApiModel(
                deviceID,
                Enums.RequestMethod.POST
            )
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(profileIDsRequestModel)
        val deferred = CompletableDeferred<ApiResponseSealed>()
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = AssociateOEMProfilesWithDeviceListener(deferred),
            jsonBodyAsString = jsonBody
        )
        return deferred.await()
    }

    /**
     * dataUsageProfilesForDevicesApiModel is used with POST here and with DELETE in
     * disassociateDataUsageProfilesWithDevice. Both use the non-V1 base.
     */
    internal suspend fun associateDataUsageProfilesWithDevice(
        deviceID: String,
        profileIDsRequestModel: ProfileIDsRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel =
            MdmApiModels.dataUsageProfilesForDevicesApiModel(
                deviceID,
                Enums.RequestMethod.POST
            )
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmVersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(profileIDsRequestModel)
        val deferred = CompletableDeferred<ApiResponseSealed>()
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = AssociateDataUsageProfilesWithDeviceListener(deferred),
            jsonBodyAsString = jsonBody
        )
        return deferred.await()
    }

    /**
     * Runs disassociateProfilesWithDeviceBlock inside coroutineScope with a single deviceID. Any
     * failure inside the scope is rethrown from this call instead of being returned as a value.
     */
    suspend fun disassociateProfilesWithDevice(
        profileObject: List<ProfileObject>,
        deviceID: String,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed =
        coroutineScope {

            disassociateProfilesWithDeviceBlock(
                profileObject,
                deviceID,
                params,
                headers,
                apiResponse
            )
        }

    internal suspend fun disassociateMDMPolicyProfilesWithDevice(
        deviceID: String,
        profileIDsRequestModel: ProfileIDsRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel = MdmApiModels.profilesForDevicesApiModel(deviceID, Enums.RequestMethod.DELETE)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(profileIDsRequestModel)
        val deferred = CompletableDeferred<ApiResponseSealed>()
        // A new listener wraps this call's own deferred. The caller's apiResponse never sees this
        // response directly; it only feeds the server URL lookup.
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = DisassociateMDMPolicyProfilesWithDeviceListener(deferred),
            jsonBodyAsString = jsonBody
        )
        return deferred.await()
    }

    internal suspend fun disassociateOEMProfilesWithDevice(
        deviceID: String,
        profileIDsRequestModel: ProfileIDsRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel =
            MdmApiModels.appConfigProfilesForDevicesApiModel(
                deviceID,
                Enums.RequestMethod.DELETE
            )
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(profileIDsRequestModel)
        val deferred = CompletableDeferred<ApiResponseSealed>()
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = DisassociateOEMProfilesWithDeviceListener(deferred),
            jsonBodyAsString = jsonBody
        )
        return deferred.await()
    }

    internal suspend fun disassociateDataUsageProfilesWithDevice(
        deviceID: String,
        profileIDsRequestModel: ProfileIDsRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ): ApiResponseSealed {
        val apiModel =
            MdmApiModels.dataUsageProfilesForDevicesApiModel(
                deviceID,
                Enums.RequestMethod.DELETE
            )
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmVersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(profileIDsRequestModel)
        val deferred = CompletableDeferred<ApiResponseSealed>()
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = DisassociateDataUsageProfilesWithDeviceListener(deferred),
            jsonBodyAsString = jsonBody
        )
        return deferred.await()
    }

    // Devices Group actions
    suspend fun addDeviceToGroup(
        addMembersToGroupRequestModel: AddMembersToGroupRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ) {
        // Builds the same request as addMembersToGroup: POST on addMembersToGroupApiModel with an
        // AddMembersToGroupRequestModel body.
        val apiModel = MdmApiModels.addMembersToGroupApiModel(Enums.RequestMethod.POST)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val jsonBody = Utilities.json.encodeToString(addMembersToGroupRequestModel)
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = apiResponse,
            jsonBodyAsString = jsonBody
        )
    }

    suspend fun removeDeviceFromGroup(
        addMembersToGroupRequestModel: AddMembersToGroupRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponse: ApiResponseListener
    ) {
        // DELETE on addMembersToGroupApiModel with the same body type used for adding, so adding
        // and removing a device differ only in HTTP method. removeMembersFromGroup uses a
        // different endpoint and body type.
        val apiModel = MdmApiModels.addMembersToGroupApiModel(Enums.RequestMethod.DELETE)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponse))
        val fullUrl = baseUrl + apiModel.endpoint
        val json = Utilities.json
        val jsonBody = json.encodeToString(addMembersToGroupRequestModel)
        APIServiceModelHandler.sendAPIRequestToServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            apiResponseParser = apiResponse,
            jsonBodyAsString = jsonBody
        )
    }

    suspend fun getDeviceSummary(
        deviceID: String,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<DeviceSummaryModel>
    ) {
        // Like getDeviceDetail, deviceID goes to the API model rather than into params. The reply
        // is parsed into DeviceSummaryModel instead.
        val apiModel = MdmApiModels.deviceSummaryApiModel(deviceID)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = DeviceSummaryModel(),
            apiResponseParser = apiResponseParser
        )
    }

    suspend fun getDataUsageGroupVerify(
        groupIDsRequestModel: GroupIDsRequestModel,
        params: Map<String, String> = dummyMap,
        headers: Map<String, String> = dummyMap,
        apiResponseParser: APIResponseParser<DataUsageGroupVerifyModel>
    ) {
        // A read whose filter is a body: the group IDs encoded from GroupIDsRequestModel are sent
        // with POST through fetchDataFromServer. It uses the non-V1 base like the other data-usage
        // calls, and the reply is parsed into a new DataUsageGroupVerifyModel.
        val apiModel = MdmApiModels.dataUsageGroupVerifyApiModel(Enums.RequestMethod.POST)
        val baseUrl =
            CommonAPIModels.APIVersionModel.appendMdmVersionWithServerURL(ServerDataHandler.getServerUrl(apiResponseParser))
        val fullUrl = baseUrl + apiModel.endpoint
        val json = Utilities.json
        val jsonBody = json.encodeToString(groupIDsRequestModel)
        APIServiceModelHandler.fetchDataFromServer(
            httpMethod = apiModel.httpMethod,
            url = fullUrl,
            params = params,
            headers = headers,
            model = DataUsageGroupVerifyModel(),
            apiResponseParser = apiResponseParser,
            jsonBody
        )
    }
}
