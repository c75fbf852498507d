package com.calvodex.uem.module.mdm;

public final class R {
    private R() {}

    public static final class plurals {
        public static final int mdmfw_groups_devices_selection = 0x7f120000;
        public static final int mdmfw_groups_users_selection = 0x7f120001;

        private plurals() {}
    }

    public static final class string {
        public static final int groups_delete_group_failed = 0x7f1403e6;
        public static final int groups_delete_group_success = 0x7f1403e7;
        public static final int mdm_associate_groups = 0x7f1403f4;
        public static final int mdm_associate_profile = 0x7f1403f5;
        public static final int mdm_associate_profile_failed = 0x7f1403f6;
        public static final int mdm_associate_profile_success = 0x7f1403f7;
        public static final int mdm_create_user = 0x7f1403f8;
        public static final int mdm_create_user_failed = 0x7f1403f9;
        public static final int mdm_create_user_send_invite_msg = 0x7f1403fa;
        public static final int mdm_create_user_success = 0x7f1403fb;
        public static final int mdm_delete_user = 0x7f1403fc;
        public static final int mdm_delete_user_confirmation = 0x7f1403fd;
        public static final int mdm_disassociate_groups = 0x7f1403fe;
        public static final int mdm_group_association_associated_groups = 0x7f140401;
        public static final int mdm_group_association_available_groups = 0x7f140402;
        public static final int mdm_group_association_selected_groups = 0x7f140403;
        public static final int mdm_groups_remove_devices = 0x7f140404;
        public static final int mdm_groups_remove_devices_confirmation = 0x7f140405;
        public static final int mdm_groups_remove_users = 0x7f140406;
        public static final int mdm_groups_remove_users_confirmation = 0x7f140407;
        public static final int mdm_modify_user = 0x7f140408;
        public static final int mdm_modify_user_checkbox_consent_error = 0x7f140409;
        public static final int mdm_modify_user_checkbox_msg = 0x7f14040a;
        public static final int mdm_modify_user_failed = 0x7f14040b;
        public static final int mdm_modify_user_success = 0x7f14040c;
        public static final int mdm_profile_association_associated_profiles = 0x7f14040f;
        public static final int mdm_profile_association_available_profiles = 0x7f140410;
        public static final int mdm_profile_association_selected_profiles = 0x7f140411;
        public static final int mdm_profiles = 0x7f140412;
        public static final int mdm_profiles_associate_group_toast = 0x7f1403e8;
        public static final int mdm_profiles_disassociate = 0x7f140413;
        public static final int mdm_profiles_disassociate_group_confirmation = 0x7f140414;
        public static final int mdm_profiles_disassociate_group_failed = 0x7f140415;
        public static final int mdm_profiles_disassociate_group_success = 0x7f140416;
        public static final int mdm_profiles_disassociate_profile_confirmation = 0x7f140417;
        public static final int mdm_profiles_disassociate_profile_failed = 0x7f140418;
        public static final int mdm_profiles_disassociate_profile_success = 0x7f140419;
        public static final int mdm_profiles_upgrade = 0x7f14041a;
        public static final int mdm_profiles_upgrade_profile_confirmation = 0x7f14041b;
        public static final int mdm_profiles_upgrade_profile_failed = 0x7f14041c;
        public static final int mdm_profiles_upgrade_profile_success = 0x7f14041d;
        public static final int mdm_search_device = 0x7f14042d;
        public static final int mdm_search_profile = 0x7f14042e;
        public static final int mdm_search_user = 0x7f14042f;
        public static final int mdm_user_info = 0x7f140430;
        public static final int mdm_user_info_user_devices_count = 0x7f140431;
        public static final int mdm_user_info_user_domain = 0x7f140432;
        public static final int mdm_user_info_user_mail = 0x7f140433;
        public static final int mdm_user_info_user_name = 0x7f140434;
        public static final int mdm_user_info_user_phone_number = 0x7f140435;
        public static final int mdm_users = 0x7f140436;
        public static final int mdmfw_fill_fields = 0x7f140437;
        public static final int mdmfw_group_action_add_devices = 0x7f140438;
        public static final int mdmfw_group_action_add_users = 0x7f140439;
        public static final int mdmfw_group_action_bulk_delete_group_success = 0x7f14043a;
        public static final int mdmfw_group_action_create_group_choose_members = 0x7f14043b;
        public static final int mdmfw_group_action_create_group_no_members_selected = 0x7f14043c;
        public static final int mdmfw_group_action_create_group_success = 0x7f14043d;
        public static final int mdmfw_group_action_delete_group_failed = 0x7f14043e;
        public static final int mdmfw_group_action_delete_group_success = 0x7f14043f;
        public static final int mdmfw_group_action_delete_member = 0x7f140440;
        public static final int mdmfw_group_action_delete_member_failed = 0x7f140441;
        public static final int mdmfw_group_action_delete_member_success = 0x7f140442;
        public static final int mdmfw_group_add_devices = 0x7f140443;
        public static final int mdmfw_group_add_members_success = 0x7f140444;
        public static final int mdmfw_group_create_group = 0x7f140445;
        public static final int mdmfw_group_create_group_type_mandatory = 0x7f140446;
        public static final int mdmfw_group_delete_group = 0x7f140447;
        public static final int mdmfw_group_delete_group_confirmation = 0x7f140448;
        public static final int mdmfw_group_delete_group_generic_confirmation = 0x7f140449;
        public static final int mdmfw_group_delete_member_confirmation = 0x7f14044a;
        public static final int mdmfw_group_device_count = 0x7f14044b;
        public static final int mdmfw_group_devices_count = 0x7f14044c;
        public static final int mdmfw_group_empty_devices = 0x7f14044d;
        public static final int mdmfw_group_empty_users = 0x7f14044e;
        public static final int mdmfw_group_fetching_members = 0x7f14044f;
        public static final int mdmfw_group_group_creation_success = 0x7f1403ec;
        public static final int mdmfw_group_groups = 0x7f140450;
        public static final int mdmfw_group_groups_with_count = 0x7f140451;
        public static final int mdmfw_group_info = 0x7f140452;
        public static final int mdmfw_group_info_created_by_placeholder = 0x7f140453;
        public static final int mdmfw_group_info_group_created_time = 0x7f140454;
        public static final int mdmfw_group_info_group_id = 0x7f140455;
        public static final int mdmfw_group_info_last_modified_by_placeholder = 0x7f140456;
        public static final int mdmfw_group_members_list_total_placeholder = 0x7f140457;
        public static final int mdmfw_group_modify_group = 0x7f140458;
        public static final int mdmfw_group_modify_group_description = 0x7f140459;
        public static final int mdmfw_group_modify_group_details_placeholder = 0x7f14045a;
        public static final int mdmfw_group_modify_group_failed = 0x7f14045b;
        public static final int mdmfw_group_modify_group_name_placeholder = 0x7f14045c;
        public static final int mdmfw_group_modify_group_success = 0x7f14045d;
        public static final int mdmfw_group_modify_group_type_placeholder = 0x7f14045e;
        public static final int mdmfw_group_search_groups = 0x7f14045f;
        public static final int mdmfw_group_search_users = 0x7f140460;
        public static final int mdmfw_group_users_count = 0x7f140461;
        public static final int mdmfw_group_view_members_count = 0x7f140462;
        public static final int mdmfw_search_device = 0x7f140463;

        private string() {}
    }
}
