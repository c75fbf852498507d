/*
 * MDMEnumTypes groups nested enums that convert server codes, free-text names and display labels
 * for MDM devices, groups, profiles, actions, API trees, action statuses and user types. Each
 * enum's companion object maps an incoming code or name to one of its constants, falling back to a
 * DEFAULT constant, a chosen constant or null when nothing matches. The enums share no state and
 * need no call order. Where getDisplayValues and getAPIValues come as a pair, the display array
 * starts with a "Select" placeholder, so display index i lines up with API index i-1.
 */
package com.calvodex.uem.module.mdm.helper

class MDMEnumTypes {

    /**
     * Each constant carries the server ID, a label and an image resource name. The IDs skip "5",
     * and DEFAULT has an empty ID that stands for unmatched input.
     */
    enum class DevicePlatformType(var platformID: String,
                                  var platformName: String,
                                  var displayImgId: String) {

        IOS("1", "iOS", "ios_icon"),
        ANDROID("2", "Android", "android_icon"),
        WINDOWS("3", "Windows", "windows"),
        CHROMEOS("4", "Chrome", "chromeos_icon"),
        MACOS("6", "Mac OS", "ios_icon"),
        TVOS("7", "TV OS", "android_icon"),
        DEFAULT("", "-", "blank_image");

        companion object {
            /**
             * Matching is on short lowercase keywords, not on platformName. "Chrome" becomes
             * "chrome" and gives CHROMEOS, but "Mac OS" becomes "mac os", which is not "mac", so
             * it gives DEFAULT.
             */
            fun setPlatformType(platformType: String): DevicePlatformType {

                return when (platformType.lowercase()) {
                    "ios" -> IOS
                    "android" -> ANDROID
                    "windows" -> WINDOWS
                    "chrome" -> CHROMEOS
                    "mac" -> MACOS
                    "tv" -> TVOS
                    else -> DEFAULT
                }
            }

            /**
             * Matches the exact platformID strings. "5", an empty string or any other code gives
             * DEFAULT.
             */
            fun setPlatformTypeByID(platformTypeCode: String): DevicePlatformType {
                return when (platformTypeCode) {
                    "1" -> IOS
                    "2" -> ANDROID
                    "3" -> WINDOWS
                    "4" -> CHROMEOS
                    "6" -> MACOS
                    "7" -> TVOS
                    else -> DEFAULT
                }
            }

            /**
             * The JvmName is needed because this extension and the plain function would both
             * compile to a static method taking one String, and their JVM signatures would clash.
             */
            @JvmName("setPlatformTypeByIDExtension")
            fun String.setPlatformTypeByID(): DevicePlatformType = setPlatformTypeByID(this)

            /**
             * Returns "Select" followed by each non-DEFAULT platformName in declaration order:
             * "Select", "iOS", "Android", "Windows", "Chrome", "Mac OS", "TV OS".
             */
            fun getDisplayValues(): Array<String> {
                val platformList = ArrayList<String>(3)

                platformList.add("Select")

                for (values in DevicePlatformType.values()) {
                    if (values != DEFAULT) {
                        platformList.add(values.platformName)
                    }
                }

                return platformList.toTypedArray()
            }

            /**
             * Returns the IDs in the same declaration order with no placeholder: "1", "2", "3",
             * "4", "6", "7". Display entry "Windows" at index 3 pairs with "3" at index 2.
             */
            fun getAPIValues(): Array<String> {
                val platformList = ArrayList<String>()

                for (values in DevicePlatformType.values()) {
                    if (values != DEFAULT) {
                        platformList.add(values.platformID)
                    }
                }

                return platformList.toTypedArray()
            }
        }
    }

    /**
     * PERSONAL has ID "2" and CORPORATE has "1". This enum has only a name-based lookup and no
     * ID-based one.
     */
    enum class DeviceOwnedBy(var ownedByID: String, var ownedByValue: String) {

        PERSONAL("2", "Personal"),
        CORPORATE("1", "Corporate"),
        DEFAULT("", "-");

        companion object {
            /**
             * Compares the lowercased input with the lowercased labels. An empty or unknown string
             * gives DEFAULT.
             */
            fun setOwnedBy(ownedBy: String): DeviceOwnedBy {

                return when (ownedBy.lowercase()) {

                    "personal" -> PERSONAL
                    "corporate" -> CORPORATE
                    else -> DEFAULT
                }
            }
        }
    }

    enum class DeviceType(var deviceTypeID: String, var deviceTypeValue: String) {

        SMARTPHONE("1", "Smartphone"),
        TABLET("2", "Tablet"),
        LAPTOP("3", "Laptop"),
        DESKTOP("4", "Desktop"),
        TV("5", "TV"),
        DEFAULT("", "-");

        companion object {
            /**
             * Matches the lowercased input against the lowercase form of each deviceTypeValue, so
             * "TV" becomes "tv" and gives TV.
             */
            fun setDeviceType(deviceType: String): DeviceType {

                return when (deviceType.lowercase()) {

                    "smartphone" -> SMARTPHONE
                    "laptop" -> LAPTOP
                    "tablet" -> TABLET
                    "tv" -> TV
                    "desktop" -> DESKTOP
                    else -> DEFAULT
                }
            }

            fun setDeviceTypeByCode(deviceTypeCode: String): DeviceType {
                return when (deviceTypeCode) {

                    "1" -> SMARTPHONE
                    "2" -> TABLET
                    "3" -> LAPTOP
                    "4" -> DESKTOP
                    "5" -> TV
                    else -> DEFAULT
                }
            }

            /**
             * Offers only smartphone and tablet, not every constant, and returns "Select",
             * "Smartphone", "Tablet".
             */
            fun getDisplayValues(): Array<String> {

                val deviceList = ArrayList<String>(2)

                deviceList.add("Select")

                deviceList.add(SMARTPHONE.deviceTypeValue)
                deviceList.add(TABLET.deviceTypeValue)

                return deviceList.toTypedArray()
            }

            /**
             * Returns "1" and "2", which line up with getDisplayValues at an offset of one.
             */
            fun getAPIValues(): Array<String> {

                val deviceList = ArrayList<String>(2)

                deviceList.add(SMARTPHONE.deviceTypeID)
                deviceList.add(TABLET.deviceTypeID)

                return deviceList.toTypedArray()
            }
        }
    }

    /**
     * This enum has no DEFAULT constant. Each lookup below returns AD_GROUP for input it does not
     * recognise.
     */
    enum class GroupType(var groupName: String, val groupId: String) {

        DEVICE_GROUP("Device Group", "6"),
        USER_GROUP("User Group", "7"),
        AD_GROUP("AD Group", "8");

        companion object {

            /**
             * Any string other than "6" or "7", including "8" and the empty string, gives
             * AD_GROUP.
             */
            fun getGroupTypeByID(groupTypeString: String): GroupType {

                return when (groupTypeString) {
                    "6" -> DEVICE_GROUP
                    "7" -> USER_GROUP
                    else -> AD_GROUP
                }
            }

            /**
             * The JvmName avoids the same JVM signature clash as the platform extension.
             */
            @JvmName("getGroupTypeByIDExtension")
            fun String.getGroupTypeByID(): GroupType = getGroupTypeByID(this)

            /**
             * Returns string literals rather than reading groupId, though each literal equals that
             * constant's groupId.
             */
            fun getGroupTypeString(groupType: GroupType): String {
                return when (groupType) {
                    GroupType.DEVICE_GROUP -> "6"
                    GroupType.USER_GROUP -> "7"
                    else -> "8"
                }
            }

            /**
             * Compares the lowercased input with the lowercased groupName, so "device group" gives
             * DEVICE_GROUP. "AD Group" and any unknown name both give AD_GROUP.
             */
            fun getGroupTypeByName(groupNameString: String): GroupType {
                return when (groupNameString.lowercase()) {
                    DEVICE_GROUP.groupName.lowercase() -> DEVICE_GROUP
                    USER_GROUP.groupName.lowercase() -> USER_GROUP
                    else -> AD_GROUP
                }
            }
        }
    }

    enum class ProfileType {
        OEM,
        MDM_POLICY,
        TELECOM_EXP;

        companion object {
            /**
             * The when covers every constant, so it needs no else. Adding a constant will not
             * compile until a branch is added here.
             */
            fun getProfileTypeID(profileType: ProfileType): String {
                return when (profileType) {
                    OEM -> "10"
                    MDM_POLICY -> "1"
                    TELECOM_EXP -> "8"
                }
            }

            /**
             * "10" and "8" are matched explicitly. Every other ID, including "1" and the empty
             * string, gives MDM_POLICY.
             */
            fun getProfileType(profileTypeID: String): ProfileType {
                return when (profileTypeID) {
                    "10" -> OEM
                    "8" -> TELECOM_EXP
                    else -> MDM_POLICY
                }
            }
        }
    }

    /**
     * The menuId values do not follow declaration order: RETURN_TO_SERVICE uses 520 but is
     * declared before 518 and 519.
     */
    enum class MDMAction(val menuId: Int,
                         val endpoint: String,
                         val actionName: String) {

        SCAN(501, "scan", "Scan Now"),
        REMOTE_LOCK(502, "lock", "Remote Lock"),
        REMOTE_ALARM(503, "remote_alarm", "Remote Alarm"),
        CLEAR_PASSCODE(504, "clear_passcode", "Clear Passcode"),
        RESET_PASSCODE(505, "reset_passcode", "Reset Passcode"),
        CORPORATE_WIPE(506, "corporate_wipe", "Corporate Wipe"),
        COMPLETE_WIPE(507, "complete_wipe", "Complete Wipe"),
        RESTART(508, "restart", "Restart"),
        ENABLE_LOST_MODE(509, "enable_lost_mode", "Enable Lost Mode"),
        DISABLE_LOST_MODE(510, "disable_lost_mode", "Disable Lost Mode"),
        SHUTDOWN(511, "shutdown", "Shutdown"),
        REMOTE_CONTROL(512, "remote_control", "Remote Control"),
        REMOTE_VIEW(513, "remote_view", "Remote View"),
        LOCATE_DEVICE(514, "fetch_location", "Locate Device"),
        PAUSE_KIOSK(515, "pause_kiosk", "Pause Kiosk"),
        RESUME_KIOSK(516, "re_apply_kiosk", "Resume Kiosk"),
        DEPROVISION(517, "deprovision", "Deprovision(wipe)"),
        RETURN_TO_SERVICE(520, "return_to_service", "Return To Service"),
        DELETE_GROUP(518, "delete_group", "Delete Group"),
        DELETE_GROUP_MEMBER(519, "delete_group_member", "Delete Member");

        companion object {
            /**
             * Searches values() in order for an exact, case-sensitive endpoint match and returns
             * null when none is found. For example, "re_apply_kiosk" gives RESUME_KIOSK, but
             * "resume_kiosk" gives null.
             */
            fun setAction(actionEndpoint: String): MDMAction? {
                for (action in values()) {
                    if (action.endpoint == actionEndpoint) {
                        return action
                    }
                }
                return null
            }
        }
    }

    /**
     * Kinds of data requested from the API, mapped to their IDs.
     */
    enum class APITree {
        PROFILES, APPS, OS_UPDATE, BLACKLIST_APPS, GEO_FENCING, DOCUMENT, GROUPS;

        companion object {

            /**
             * The when covers every constant, so a new constant forces a new branch. DOCUMENT and
             * GROUPS jump to "101" and "102" instead of continuing 1 to 5.
             */
            fun getAPITreeID(APITreeType: APITree): String {
                return when (APITreeType) {

                    PROFILES -> "1"
                    APPS -> "2"
                    OS_UPDATE -> "3"
                    BLACKLIST_APPS -> "4"
                    GEO_FENCING -> "5"
                    DOCUMENT -> "101"
                    GROUPS -> "102"
                }
            }
        }
    }

    /**
     * The status codes do not follow declaration order, and INITIATED and IN_PROGRESS share the
     * same colour.
     */
    enum class MDMActionHistory(var actionStatus: String,
                                var actionStatusCode: Int,
                                var actionStatusColor: String) {

        SUCCESS("Success", 2, "#49ae48"),
        FAILED("Failed", 0, "#f65854"),
        INITIATED("Initiated", 1, "#F19409"),
        IN_PROGRESS("In Progress", 3, "#F19409"),
        NOT_APPLICABLE("Not Applicable", -1, "#f86567");

        companion object {
            /**
             * Any code outside 0 to 3, such as -1 or 4, gives NOT_APPLICABLE.
             */
            fun setActionHistory(actionStatusCode: Int): MDMActionHistory {
                return when (actionStatusCode) {

                    2 -> SUCCESS
                    0 -> FAILED
                    1 -> INITIATED
                    3 -> IN_PROGRESS
                    else -> NOT_APPLICABLE
                }
            }
        }
    }

    /**
     * User type enum is used to map the type of user(managed/directory).
     */
    enum class UserType(var userType: String, var userTypeID: String) {

        MANAGED("Managed User", "901"),
        DIRECTORY("Directory User", "902");

        companion object {

            /**
             * Compares the lowercased input with the lowercased labels. An unknown name falls back
             * to MANAGED.
             */
            fun getUserTypeByName(userType: String): UserType {
                return when (userType.lowercase()) {
                    MANAGED.userType.lowercase() -> MANAGED
                    DIRECTORY.userType.lowercase() -> DIRECTORY
                    else -> MANAGED
                }
            }

            /**
             * Matches the ID exactly. An unknown ID also falls back to MANAGED, the same as the
             * name lookup.
             */
            fun getUserTypeByID(userTypeId: String): UserType {
                return if (userTypeId == MANAGED.userTypeID) MANAGED
                else if (userTypeId == DIRECTORY.userTypeID) DIRECTORY
                else MANAGED
            }
        }
    }

}
