package com.calvodex.uem.module.mdm.apimodels

import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.network.Api
import com.calvodex.uem.framework.network.networkutils.HeaderConstants
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes

/**
 * The suppressions silence lint checks on function naming and on public members; they do not
 * change behaviour.
 */
@Suppress("FunctionName", "MemberVisibilityCanBePrivate")
object MdmApiModels {

    /********************** constants ********************/

    private const val MDM_PROFILES = "mdm/profiles"
    /**
     * Every path here is relative and has no leading or trailing slash, so the builders can join
     * segments with a single "/".
     */
    private const val GROUPS = "mdm/groups"
    private const val GROUPS_MEMBERS = "mdm/groups/members"
    private const val GROUPS_TREE = "mdm/groups/tree"
    private const val DEVICES_TREE = "mdm/devices/tree"
    private const val REPORTS = "mdm/reports"
    private const val GROUP_PROFILE_EXECUTION_STATUS = "group_profile_execution_status"
    private const val PROFILES = "profiles"
    private const val USERS = "mdm/users"

    /**
     * This constant already contains the "actions/" segment, so getRecentCommandApiModel yields
     * "mdm/devices/{id}/actions/recent_command". Any caller that joins it to another base path
     * gets that prefix too.
     */
    const val RECENT_COMMAND="actions/recent_command"
    private const val MEMBERS = "members"
    private const val ACTIONS = "actions"
    private const val SUMMARY = "summary"
    private const val MDM_DATA_USAGE = "mdm/datausage"
    private const val APP_CONFIGURATION = "app_configurations"
    private const val DATA_USAGE = "datausage"
    private const val DATA_USAGE_GROUP_VERIFY = "mdm/datausage/groups/verify"

    private const val ASSOCIATE_DATAUSAGE_PROFILE_TO_GROUP="mdm/datausage/profiles/groups"


    /**
     * The only builder here that joins this with DEPROVISION_WIPE_OPTIONS is
     * getWipeOptionsApiModel, giving "mdm/internal/deprovision/wipe_options".
     */
    const val INTERNAL = "mdm/internal"
    /**
     * The template-type segment is fixed inside the path, so the list builder takes no parameter
     * to select another type.
     */
    const val ENROLLMENT_TEMPLATE_LIST = "mdm/enroll/templates/template_type/22"
    const val ENROLLMENT_TEMPLATE_DETAIL = "mdm/enroll/templates"

    const val MDM_DEVICES = "mdm/devices"

    const val DEPROVISION_POST_ACTION="mdm/devices/actions/deprovision"

    const val DEPROVISION_WIPE_OPTIONS="deprovision/wipe_options"

    /**
     * This suppresses only the spell-check warning on the constant name.
     */
    @Suppress("SpellCheckingInspection")
    private const val VERSIONS = "versions"

    /********************** api models ********************/

    fun usersApiModel(httpMethod: Enums.RequestMethod, ) = Api(
        endPoint = USERS,
        requestMethod = httpMethod,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        ),
    )

    /**
     * The ID is placed into the path exactly as given, so userID "42" gives "mdm/users/42", and an
     * ID that contains "/" adds extra path segments.
     */
    fun usersDetailApiModel(userID: String, httpMethod: Enums.RequestMethod) = Api(
        endPoint = "$USERS/$userID",
        requestMethod = httpMethod,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        ),
    )

    /**
     * The path is passed by position as endPoint and no method is given, so the Api default method
     * applies.
     */
    fun devicesListApiModel() = Api(
        MDM_DEVICES,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        ),
    )

    fun deviceDetailApiModel(deviceID: String) = Api(
        "$MDM_DEVICES/$deviceID",
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        ),
    )

    fun groupsApiModel(httpMethod: Enums.RequestMethod) = Api(
        endPoint = GROUPS,
        requestMethod = httpMethod,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        ),
    )

    fun groupsAndGroupsIDApiModel(groupID: String, httpMethod: Enums.RequestMethod) = Api(
        endPoint = "$GROUPS/$groupID",
        requestMethod = httpMethod,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        ),
    )

    /**
     * For example, groupID "g1" gives "mdm/groups/g1/members". Compare addMembersToGroupApiModel,
     * which targets "mdm/groups/members" with no group ID.
     */
    fun groupsMemberApiModel(groupID: String, httpMethod: Enums.RequestMethod) = Api(
        endPoint = "$GROUPS/$groupID/$MEMBERS",
        requestMethod = httpMethod,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        ),
    )

    /**
     * The second positional argument is the request method. groupsForMembersApiModel builds the
     * same path and header, using a named argument instead.
     */
    fun addMembersToGroupApiModel(httpMethod: Enums.RequestMethod) = Api(
        "$GROUPS_MEMBERS",
        httpMethod,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        ),
    )

    /**
     * Interpolation still works in the raw string, and the "profiles" segment is written out here
     * rather than taken from PROFILES, though the text is the same.
     */
    fun getProfileDetailsAssociateWithGroupApiModel(groupID:String,profileID: String) = Api(
        """$GROUPS/$groupID/profiles/$profileID""",
        headers = hashMapOf(
        HeaderConstants.primitiveHeaders.accept to "*/*"
    ))

    fun getProfileDetailWithVersionApiModel(profileID:String,versionID: String) = Api(
        "$MDM_PROFILES/$profileID/$VERSIONS/$versionID",
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        )
    )

    /**
     * This always resolves to "mdm/reports/group_profile_execution_status", with no ID and the
     * default method.
     */
    fun getGroupProfileExecutionStatusApiModel() = Api(
        "$REPORTS/$GROUP_PROFILE_EXECUTION_STATUS",
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        )
    )



    fun profilesForDevicesApiModel(deviceID: String,httpMethod: Enums.RequestMethod) = Api(
        "$MDM_DEVICES/$deviceID/$PROFILES",
        requestMethod = httpMethod,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        ),
    )

    /**
     * For example, deviceID "7" gives "mdm/devices/7/app_configurations/profiles". The sibling
     * builders differ only in the segment before "profiles".
     */
    fun appConfigProfilesForDevicesApiModel(deviceID: String,httpMethod: Enums.RequestMethod) = Api(
        "$MDM_DEVICES/$deviceID/$APP_CONFIGURATION/$PROFILES",
        requestMethod = httpMethod,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        ),
    )

    fun dataUsageProfilesForDevicesApiModel(deviceID: String,httpMethod: Enums.RequestMethod) = Api(
        "$MDM_DEVICES/$deviceID/$DATA_USAGE/$PROFILES",
        requestMethod = httpMethod,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        ),
    )

    /**
     * This builder sends no headers map, so any headers come from Api's defaults, unlike most
     * builders here.
     */
    fun deviceSummaryApiModel(deviceID: String) = Api(
        "$MDM_DEVICES/$deviceID/$SUMMARY",
    )

    /**
     * The last path segment is whatever MDMEnumTypes.APITree.getAPITreeID returns for apiTree. The
     * method is fixed to POST and no Accept header is added.
     */
    fun getGroupsTreeApiModel(apiTree: MDMEnumTypes.APITree) = Api(
        "$GROUPS_TREE/${MDMEnumTypes.APITree.getAPITreeID(apiTree)}",
        requestMethod = Enums.RequestMethod.POST
    )

    fun getDevicesTreeApiModel(apiTree: MDMEnumTypes.APITree) = Api(
        "$DEVICES_TREE/${MDMEnumTypes.APITree.getAPITreeID(apiTree)}",
        requestMethod = Enums.RequestMethod.POST
    )

    fun groupsProfilesActionsApiModel(httpMethod: Enums.RequestMethod) = Api(
        "$GROUPS/$PROFILES",
        requestMethod = httpMethod,
        headers =hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        )
    )

    fun groupsProfilesAppConfigActionsApiModel(httpMethod: Enums.RequestMethod) = Api(
        "$GROUPS/$APP_CONFIGURATION/$PROFILES",
        requestMethod = httpMethod,
        headers =hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        )
    )

    /**
     * This path is the same text as the one dataUsageProfileGroupActionsApiModel builds
     * ("mdm/datausage/profiles/groups"). The only difference is that this version adds the Accept
     * header.
     */
    fun groupsProfilesDataUsageActionsApiModel(httpMethod: Enums.RequestMethod) = Api(
        "$ASSOCIATE_DATAUSAGE_PROFILE_TO_GROUP",
        requestMethod = httpMethod,
        headers =hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        ),
    )

    /**
     * "$MDM_DATA_USAGE/$PROFILES/groups" expands to "mdm/datausage/profiles/groups", but no
     * headers are set here.
     */
    fun dataUsageProfileGroupActionsApiModel(httpMethod: Enums.RequestMethod) = Api(
        "$MDM_DATA_USAGE/$PROFILES/groups",
        requestMethod = httpMethod,
    )

    fun groupIDProfilesActionsApiModel(groupID: String, httpMethod: Enums.RequestMethod) = Api(
        "$GROUPS/$groupID/$PROFILES",
        requestMethod = httpMethod,
        headers =hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        )
    )

    fun groupIDAppConfigProfilesActionsApiModel(groupID: String, httpMethod: Enums.RequestMethod) = Api(
        "$GROUPS/$groupID/$APP_CONFIGURATION/$PROFILES",
        requestMethod = httpMethod,
        headers =hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        )
    )

    /**
     * For example, groupID "g1" gives "mdm/groups/g1/datausage/profiles", the data-usage
     * counterpart of groupIDProfilesActionsApiModel.
     */
    fun groupIDDataUsageProfilesActionsApiModel(groupID: String, httpMethod: Enums.RequestMethod) = Api(
        "$GROUPS/$groupID/$DATA_USAGE/$PROFILES",
        requestMethod = httpMethod,
        headers =hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        )
    )
    fun groupsForMembersApiModel(httpMethod: Enums.RequestMethod) = Api(
        "$GROUPS_MEMBERS",
        requestMethod = httpMethod,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        ),
    )

    fun dataUsageGroupVerifyApiModel(httpMethod: Enums.RequestMethod) = Api(
        "${DATA_USAGE_GROUP_VERIFY}",
        requestMethod = httpMethod,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        )
    )

    /**
     * The path is the fixed ENROLLMENT_TEMPLATE_LIST constant, and the default method applies.
     */
    fun getEnrollmentTemplateListApiModel() = Api(
        endPoint = ENROLLMENT_TEMPLATE_LIST,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        )
    )

    fun getEnrollmentTemplateDetailsApiModel(templateID: String) = Api(
        endPoint = "$ENROLLMENT_TEMPLATE_DETAIL/$templateID",
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        )
    )

    /**
     * The explicit ${} braces produce the same string as plain $name here. The result is
     * "mdm/devices/{deviceID}/actions/recent_command".
     */
    fun getRecentCommandApiModel(deviceID:String) = Api(
        endPoint = "${MDM_DEVICES}/${deviceID}/${RECENT_COMMAND}",
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        )
    )
    /**
     * This is fetched with POST, not the default method, against the internal deprovision path.
     */
    fun getWipeOptionsApiModel() = Api(
        "${INTERNAL}/${DEPROVISION_WIPE_OPTIONS}",
        requestMethod = Enums.RequestMethod.POST,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        )
    )

    /**
     * This requests the bare "mdm/profiles" path with the default method and no explicit headers.
     */
    fun getAllProfiles() = Api(
        MDM_PROFILES
    )

    /**
     * DEPROVISION_POST_ACTION carries no device ID, so which device is affected must come from
     * whatever body the caller attaches.
     */
    fun performDeprovisionModel() = Api(
        DEPROVISION_POST_ACTION,
        requestMethod = Enums.RequestMethod.POST,
        headers = hashMapOf(
            HeaderConstants.primitiveHeaders.accept to "*/*"
        )
    )
    /**
     * The final segment is taken from MDMAction.RETURN_TO_SERVICE.endpoint, so the path follows
     * that enum value. The request is a POST with no Accept header.
     */
    fun performReturnToServiceModel(deviceID:String) = Api(
        endPoint = "${MDM_DEVICES}/${deviceID}/${ACTIONS}/${MDMEnumTypes.MDMAction.RETURN_TO_SERVICE.endpoint}",
        requestMethod = Enums.RequestMethod.POST
    )

}
