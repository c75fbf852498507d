/*
 * Pairs each kind of empty or failed list with the picture and message a screen shows in its
 * place; a screen picks a constant and reads image and topic. The fields are var and each enum
 * constant exists once per process, so a change a caller makes to one constant is seen by every
 * later screen that uses it. Some constants share both values, such as GROUP_FILTER and
 * FILTER_DEVICE.
 */
package com.calvodex.uem.mdm.helper

import com.calvodex.uem.mdm.R

/**
 * What an empty list shows: an image and a line of text (both resource ids; callers may change them).
 */
enum class EmptyData(var image: Int, var topic: Int) {
    NETWORK(R.drawable.server_not_reachable, R.string.mdm_error_not_connected_to_internet),
    FETCH_ERROR(R.drawable.server_not_reachable, R.string.unable_to_fetch),
    USERS(R.drawable.empty_users, R.string.mdm_error_no_group_members_available),
    FETCH_USERS_ERROR(R.drawable.server_not_reachable, R.string.unable_to_fetch_users),
    GROUPS(R.drawable.empty_groups, R.string.mdm_error_no_groups_available),
    FETCH_GROUP_ERROR(R.drawable.server_not_reachable, R.string.unable_to_fetch_groups),
    GROUP_FILTER(R.drawable.empty_filters, R.string.mdm_error_no_filter_result_found),
    GROUP_DEVICE(R.drawable.empty_devices, R.string.mdm_error_device_list_no_devices_enrolled),
    /**
     * Same text as USERS, with the groups picture.
     */
    EMPTY_GROUP_MEMBERS(R.drawable.empty_groups, R.string.mdm_error_no_group_members_available),
    PROFILES(R.drawable.empty_profiles, R.string.mdm_error_no_profiles_available),
    FETCH_PROFILE_ERROR(R.drawable.server_not_reachable, R.string.unable_to_fetch_profiles),
    FILTER_DEVICE(R.drawable.empty_filters, R.string.mdm_error_no_filter_result_found),
    SEARCH_DEVICE(R.drawable.empty_search, R.string.mdm_error_no_search_result_found),
    ACTIVITIES(R.drawable.empty_devices, R.string.mdm_error_no_activities_available),
    ENROLLMENT_TEMPLATE(R.drawable.empty_devices, R.string.mdm_enrollment_no_templates)
}
