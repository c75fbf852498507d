package com.calvodex.uem.module.mdm

import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.StringResource

/**
 * The MDM module's string hub: each entry is the moko resource of the same-named Android resource.
 */
object MDMFWResHub {
    object strings {
        val groups_delete_group_failed = StringResource(R.string.groups_delete_group_failed)
        val groups_delete_group_success = StringResource(R.string.groups_delete_group_success)
        val mdm_associate_groups = StringResource(R.string.mdm_associate_groups)
        val mdm_associate_profile = StringResource(R.string.mdm_associate_profile)
        val mdm_associate_profile_failed = StringResource(R.string.mdm_associate_profile_failed)
        val mdm_associate_profile_success = StringResource(R.string.mdm_associate_profile_success)
        val mdm_create_user = StringResource(R.string.mdm_create_user)
        val mdm_create_user_failed = StringResource(R.string.mdm_create_user_failed)
        val mdm_create_user_send_invite_msg = StringResource(R.string.mdm_create_user_send_invite_msg)
        val mdm_create_user_success = StringResource(R.string.mdm_create_user_success)
        val mdm_delete_user = StringResource(R.string.mdm_delete_user)
        val mdm_group_association_associated_groups = StringResource(R.string.mdm_group_association_associated_groups)
        val mdm_group_association_available_groups = StringResource(R.string.mdm_group_association_available_groups)
        val mdm_group_association_selected_groups = StringResource(R.string.mdm_group_association_selected_groups)
        val mdm_modify_user = StringResource(R.string.mdm_modify_user)
        val mdm_modify_user_checkbox_msg = StringResource(R.string.mdm_modify_user_checkbox_msg)
        val mdm_modify_user_failed = StringResource(R.string.mdm_modify_user_failed)
        val mdm_modify_user_success = StringResource(R.string.mdm_modify_user_success)
        val mdm_profile_association_associated_profiles = StringResource(R.string.mdm_profile_association_associated_profiles)
        val mdm_profile_association_available_profiles = StringResource(R.string.mdm_profile_association_available_profiles)
        val mdm_profile_association_selected_profiles = StringResource(R.string.mdm_profile_association_selected_profiles)
        val mdm_profiles = StringResource(R.string.mdm_profiles)
        val mdm_profiles_associate_group_toast = StringResource(R.string.mdm_profiles_associate_group_toast)
        val mdm_profiles_disassociate_group_failed = StringResource(R.string.mdm_profiles_disassociate_group_failed)
        val mdm_profiles_disassociate_group_success = StringResource(R.string.mdm_profiles_disassociate_group_success)
        val mdm_profiles_disassociate_profile_failed = StringResource(R.string.mdm_profiles_disassociate_profile_failed)
        val mdm_profiles_disassociate_profile_success = StringResource(R.string.mdm_profiles_disassociate_profile_success)
        val mdm_profiles_upgrade = StringResource(R.string.mdm_profiles_upgrade)
        val mdm_profiles_upgrade_profile_failed = StringResource(R.string.mdm_profiles_upgrade_profile_failed)
        val mdm_profiles_upgrade_profile_success = StringResource(R.string.mdm_profiles_upgrade_profile_success)
        val mdm_search_device = StringResource(R.string.mdm_search_device)
        val mdm_search_profile = StringResource(R.string.mdm_search_profile)
        val mdm_search_user = StringResource(R.string.mdm_search_user)
        val mdm_user_info = StringResource(R.string.mdm_user_info)
        val mdm_user_info_user_devices_count = StringResource(R.string.mdm_user_info_user_devices_count)
        val mdm_user_info_user_domain = StringResource(R.string.mdm_user_info_user_domain)
        val mdm_user_info_user_mail = StringResource(R.string.mdm_user_info_user_mail)
        val mdm_user_info_user_phone_number = StringResource(R.string.mdm_user_info_user_phone_number)
        val mdmfw_group_action_add_devices = StringResource(R.string.mdmfw_group_action_add_devices)
        val mdmfw_group_action_add_users = StringResource(R.string.mdmfw_group_action_add_users)
        val mdmfw_group_action_create_group_success = StringResource(R.string.mdmfw_group_action_create_group_success)
        val mdmfw_group_action_delete_group_failed = StringResource(R.string.mdmfw_group_action_delete_group_failed)
        val mdmfw_group_action_delete_group_success = StringResource(R.string.mdmfw_group_action_delete_group_success)
        val mdmfw_group_add_devices = StringResource(R.string.mdmfw_group_add_devices)
        val mdmfw_group_create_group = StringResource(R.string.mdmfw_group_create_group)
        val mdmfw_group_delete_group = StringResource(R.string.mdmfw_group_delete_group)
        val mdmfw_group_device_count = StringResource(R.string.mdmfw_group_device_count)
        val mdmfw_group_group_creation_success = StringResource(R.string.mdmfw_group_group_creation_success)
        val mdmfw_group_groups = StringResource(R.string.mdmfw_group_groups)
        val mdmfw_group_groups_with_count = StringResource(R.string.mdmfw_group_groups_with_count)
        val mdmfw_group_info = StringResource(R.string.mdmfw_group_info)
        val mdmfw_group_info_group_created_time = StringResource(R.string.mdmfw_group_info_group_created_time)
        val mdmfw_group_members_list_total_placeholder = StringResource(R.string.mdmfw_group_members_list_total_placeholder)
        val mdmfw_group_modify_group = StringResource(R.string.mdmfw_group_modify_group)
        val mdmfw_group_modify_group_description = StringResource(R.string.mdmfw_group_modify_group_description)
        val mdmfw_group_modify_group_name_placeholder = StringResource(R.string.mdmfw_group_modify_group_name_placeholder)
        val mdmfw_group_modify_group_success = StringResource(R.string.mdmfw_group_modify_group_success)
        val mdmfw_group_search_groups = StringResource(R.string.mdmfw_group_search_groups)
        val mdmfw_group_search_users = StringResource(R.string.mdmfw_group_search_users)
        val mdmfw_group_users_count = StringResource(R.string.mdmfw_group_users_count)
        val mdmfw_search_device = StringResource(R.string.mdmfw_search_device)
    }

    object plurals {
        val mdmfw_groups_devices_selection = PluralsResource(R.plurals.mdmfw_groups_devices_selection)
        val mdmfw_groups_users_selection = PluralsResource(R.plurals.mdmfw_groups_users_selection)
    }
}
