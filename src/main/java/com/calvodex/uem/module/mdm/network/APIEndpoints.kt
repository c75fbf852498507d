/*
 * Holds endpoint hosts, path segments and name prefixes as compile-time strings, plus one check
 * for whether an endpoint string belongs to the mdm path family. Most module paths interpolate
 * MDM, so they begin with mdm/.
 */
package com.calvodex.uem.module.mdm.network

object APIEndpoints {

    const val MDM_LIVE_URL = "console.vendor.example"
    const val MDM_LOCALZOHO_URL_1 = "console.staging-vendor.example"
    const val MDM_LOCALZOHO_URL_2 = "internal.staging-vendor.example"

    // start path
    const val MDM = "mdm"
    const val MDM_API_INIT_VERSION = "api/v1"
    const val MDM_API_NEW_VERSION = "api"
    const val INTERNAL = "$MDM/internal"

    const val EMS_API_COMMON = "Common."
    const val MDM_API_USER = "MDMUser."
    const val MDM_API_ADMIN = "MDMADMIN."
    const val MDM_API_DEVICE_MGMT = "MDMDeviceMgmt."
    const val MDM_API_INVENTORY = "MDMInventory."
    const val MDM_API_MDM_PROD_NAME = "MDMOnDemand."


    const val API_CREATE = "CREATE"
    const val API_READ = "READ"
    const val API_WRITE = "WRITE"
    const val API_UPDATE = "UPDATE"
    const val API_DELETE = "DELETE"
    const val API_ALL = "ALL"

    // Modules
    const val PRODUCT_META = "$MDM/productmeta"
    const val USER_PERMISSION = "$MDM/usermeta"

    //Dashboard & List
    const val MDM_PLATFORM_SUMMARY = "$MDM/reports/device_platform_type"
    const val MDM_ALL_DEVICES = "$MDM/devices"
    const val MDM_ALL_GROUPS = "$MDM/groups"
    /**
     * These segments have no mdm prefix, so isMDMAPI returns false for them on their own.
     */
    const val MDM_LOCATIONS = "locations"
    const val MDM_ACTIONS = "actions"

    const val MDM_COMMANDHISTORY = "commandhistory"
    const val MDM_RECENT_COMMANDS = "recent_command"

    const val MDM_DEPROVISION_OPTIONS = "deprovision/wipe_options"

    const val MDM_NOTIFICATIONS = "message/MOBILE_ADMIN_APP"

    // Active sessions
const val ACTIVE_SESSIONS = "$MDM/active_sessions"

/**
 * Unlike the other paths, this one begins with a slash.
 */
const val MDM_MSP_CUSTOMERS = "/customers"

    const val ZOHO_MAPS_SEARCH = "maps.zoho.com/api/v2/search"

    /**
     * Case-sensitive substring test: mdm/devices gives true, locations gives false, and MDMUser.
     * gives false because it is upper case.
     */
    fun isMDMAPI(endpoint: String): Boolean {
        return endpoint.contains(MDM)
    }
}
