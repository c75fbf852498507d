/*
 * Groups analytics events into nested enums, one per feature area, each implementing
 * EventProtocol. Every constant passes a long event id to its constructor, which stores it in
 * eventId and hands it back from getValue. getGroupId returns one fixed literal per enum, so any
 * constant yields both its own id and the id of the group it belongs to. The enums share no state
 * and need no call order, because their constants are built when each enum class initializes. The
 * outer class declares no members of its own and serves only as a namespace.
 */
package com.zoho.apptics.analytics;

/**
 * Callers reach the events as, for example, ZAEvents.MDM.Login_Success, since every enum is public
 * and nested enum types are implicitly static.
 */
public class ZAEvents {

    /**
     * Daily-activity events for the device and for each license kind; all six constants report
     * group 2141178245543L from getGroupId, so the grouping comes from the enum type, not from the
     * constant.
     */
    public enum Device_Tracking implements EventProtocol{
        /**
         * The L suffix is required because every id here, such as 2141178245915, is far above
         * Integer.MAX_VALUE (2147483647), and an int literal that large would not compile.
         */
        Daily_Active_Device_Tracking(2141178245915L),
        Daily_Active_Professional_License_Tracking(2141178245733L),
        Daily_Active_Unknown_License_Tracking(2141178245737L),
        Daily_Active_Free_License_Tracking(2141178245919L),
        Daily_Active_Standard_License_Tracking(2141178245547L),
        Daily_Active_Trial_License_Tracking(2141178271849L);

        /**
         * Public and final, so callers may read the id directly or through getValue and get the
         * same number, since it is assigned once in the constructor and cannot change afterwards.
         */
        public final long eventId;

        /**
         * Enum constructors are implicitly private, so the only ids that can exist are the ones
         * listed in the constants above; adding an event means adding a constant with its id.
         */
        Device_Tracking(long value){
            eventId = value;
        }
        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141178245543L;
        }
    }

    /**
     * Outcomes are separate constants rather than a flag, so a caller picks the constant by
     * result, e.g. Notification_Token_Fetch_Success (2141233091140L) versus
     * Notification_Token_Fetch_Failure (2141233091134L).
     */
    public enum Notification implements EventProtocol{
        Notification_UnRegister_Server_Success(2141229734713L),
        Firebase_InitializeApp_Success(2141229732143L),
        Firebase_DeInitialize_Failure(2141233082660L),
        Notification_Register_Server_Failure(2141229734069L),
        Notification_Token_Fetch_Failure(2141233091134L),
        Invalid_Notification_Logout(2141233217992L),
        Notification_UnRegister_Server_Failure(2141229734717L),
        Valid_Product_Notification(2141233218000L),
        Total_Notifications_received(2141233263646L),
        Firebase_InitializeApp_Failure(2141229731557L),
        Notification_Token_Fetch_Success(2141233091140L),
        Invalid_Notification_Data(2141233217996L),
        Notification_Register_Server_Success(2141229734063L),
        Firebase_DeInitialize_Success(2141233082654L),
        Marketing_Notification(2141233218264L);

        /**
         * Fixed per constant at class initialization; each enum constant is a single instance, so
         * this value is the same wherever the constant is used.
         */
        public final long eventId;

        Notification(long value){
            eventId = value;
        }
        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141229731151L;
        }
    }

    /**
     * Toggles are modeled as paired Enabled and Disabled constants, each with its own id; dark
     * mode has a third state, Personalization_DarkMode_Synced_Device_Settings, so a caller must
     * choose among three constants for that setting.
     */
    public enum Settings implements EventProtocol{
        Personalization_DarkMode_Disabled(2141067862622L),
        Privacy_And_Security_Passcode_Lock_Ios_Disabled(2141067861054L),
        Share_Usage_Stats_And_Crash_Stats_Enabled(2141118498748L),
        Privacy_And_Security_Passcode_Lock_Ios_Enabled(2141067860992L),
        Privacy_And_Security_Share_Usage_Statics_Disabled(2141067861128L),
        Contact_Support_Feedback_Form_Submission_Success(2141067862396L),
        Privacy_And_Security_Include_Email_Address_Disable(2141067861296L),
        Privacy_And_Security_Crash_Reporting_Enabled(2141067861344L),
        Personalization_DarkMode_Synced_Device_Settings(2141067862782L),
        Privacy_And_Security_Share_Usage_Statics_Enabled(2141067861060L),
        Contact_Support_Feedback_Form_Submission_Failure(2141067862532L),
        Privacy_And_Security_Screen_Recording_Disabled(2141067874670L),
        Privacy_And_Security_Screen_Recording_Enabled(2141067874664L),
        Privacy_And_Security_Include_Email_Address_Enabled(2141067861208L),
        Privacy_And_Security_Crash_Reporting_Disabled(2141067861350L),
        Disable_Tracking_Completely(2141118499576L),
        Personalization_DarkMode_Enabled(2141067862538L);

        public final long eventId;

        Settings(long value){
            eventId = value;
        }
        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141067855546L;
        }
    }

    /**
     * Only two constants; both report group 2141067857908L from getGroupId.
     */
    public enum Update_and_Rating implements EventProtocol{
        Inapp_Update_Shown(2141067858162L),
        Rate_App_Button_Clicked(2141067858426L);

        public final long eventId;

        Update_and_Rating(long value){
            eventId = value;
        }
        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141067857908L;
        }
    }

    /**
     * Constants are not declared in ascending range order (Device_Range_500_to_1000 is first and
     * Device_Range_1_to_500 is fifth), so ordinal() and the order of values() do not follow bucket
     * size, and a caller cannot derive a bucket from its position.
     */
    public enum Device_Range implements EventProtocol{
        Device_Range_500_to_1000(2141234589304L),
        Device_Range_Greater_Than_10k(2141234590100L),
        Device_Range_1500_to_2000(2141234589556L),
        Device_Range_2500_to_3000(2141234589766L),
        Device_Range_1_to_500(2141234589308L),
        Device_Range_3000_to_4000(2141234589902L),
        Device_Range_4000_to_5000(2141234589906L),
        Device_Range_1000_to_1500(2141234589552L),
        Device_Range_2000_to_2500(2141234589560L),
        Device_Range_5000_to_10000(2141234590092L);

        /**
         * Holds the bucket's own id; the bucket bounds exist only in the constant names, not as
         * fields, so no numeric range check can be made from this enum.
         */
        public final long eventId;

        Device_Range(long value){
            eventId = value;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141234588858L;
        }
    }

    /**
     * Covers the demo sign-up flow: constants prefixed Settings_View_ record the same steps when
     * started from the settings view, and the AP_Remote_Config_ pair records the fetch outcome;
     * all share group 2141203580114L.
     */
    public enum Demo_Login implements EventProtocol{
        Register_For_Demo_Clicked(2141203580514L),
        Create_Account_Popup_Opened(2141203600559L),
        AP_Remote_Config_Demo_Key_Fetch_Error(2141204048963L),
        Demo_Registration_Failure(2141203580997L),
        AP_Remote_Config_Demo_Key_Fetch_Success(2141204048969L),
        Submit_Demo_Request_Clicked(2141203581713L),
        Settings_View_Demo_Registration_Success(2141203581301L),
        Create_Account_Clicked(2141203581445L),
        Settings_View_Register_Demo_Clicked(2141203581161L),
        Exit_Demo_Clicked(2141203580645L),
        Demo_Registration_Success(2141203580991L),
        Try_Demo_Clicked(2141203580120L),
        Share_Url_Button_Clicked(2141203581449L),
        Copy_Url_Button_Clicked(2141203581533L),
        Settings_View_Register_Demo_Close_Button_Clicked(2141203581537L),
        Settings_View_Demo_Registration_Failure(2141203581305L);

        public final long eventId;

        Demo_Login(long value){
            eventId = value;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141203580114L;
        }
    }

    /**
     * The largest group, mixing lower-case action names with capitalized login and search names;
     * name() returns the exact declared spelling, so renaming a constant changes what name() and
     * valueOf use even though its id stays the same.
     */
    public enum MDM implements EventProtocol{
        /**
         * Device actions come in up to four steps, each with its own id; for scan these are
         * scan_action_initiated (2141014425955L), scan_action_confirmed (2141014425921L),
         * scan_action_success (2141014425925L) and scan_action_failure (2141014425927L), and the
         * steps are spread through the list rather than kept together.
         */
        scan_action_initiated(2141014425955L),
        Search_Serial_No_List_Fetch_Success(2141178850648L),
        action_pause_kiosk_initiated(2141173177156L),
        scan_action_success(2141014425925L),
        complete_wipe_action_confirmed(2141014425941L),
        stop_lost_mode_action_failure(2141014426003L),
        clear_passcode_action_confirmed(2141014425945L),
        Login_Success(2141067863420L),
        stop_lost_mode_action_success(2141014426001L),
        locate_device_address_data_fetch_failed(2141014426083L),
        Search_Serial_No_List_Fetch_Failure(2141178850912L),
        corporate_wipe_action_failure(2141014425987L),
        MAA_Enabled_Account_User(2141127127569L),
        locate_device_action_failure(2141014426029L),
        action_resume_kiosk_initiated(2141173177902L),
        remote_control_action_confirmed(2141014426073L),
        Login_First_Time_App_Login(2141067863060L),
        stop_lost_mode_action_initiated(2141014426009L),
        device_command_history_update(2141014426071L),
        Search_Bar_Cancelled(2141178851120L),
        redirected_to_apple_maps(2141014426095L),
        shutdown_action_confirmed(2141014426037L),
        remote_view_action_initiated(2141014426011L),
        remote_alarm_action_initiated(2141014425959L),
        mdm_side_menu_action(2141014425637L),
        shutdown_action_success(2141014426039L),
        remote_alarm_action_success(2141014425977L),
        Active_Device_Tracking(2141149271016L),
        location_history_btn_clicked(2141137976148L),
        device_action_fetch_success(2141014426061L),
        locate_device_refresh_btn_clicked(2141014426091L),
        remote_view_action_failure(2141014426017L),
        locate_device_action_initiated(2141014426019L),
        Search_Bar_Clicked(2141178851112L),
        reset_passcode_action_confirmed(2141014425947L),
        complete_wipe_action_failure(2141014425983L),
        shutdown_action_failure(2141014426051L),
        action_resume_kiosk_confirmed(2141174692290L),
        remote_alarm_action_failure(2141014425979L),
        enable_lost_mode_action_confirmed(2141014425949L),
        restart_device_action_initiated(2141014425971L),
        Google_Map_View_Loaded(2141014426085L),
        complete_wipe_action_success(2141014425981L),
        device_command_history_fetch_success(2141014426065L),
        device_command_history_fetch_failure(2141014426067L),
        Add_Error_Data_To_SnackBar_Values(2141123171605L),
        device_detail_fetch_success(2141014426057L),
        location_thumbnail_load_success(2141139550190L),
        Search_IMEI_List_Fetch_Failure(2141178850642L),
        remote_lock_action_initiated(2141014425957L),
        Dc_Cloud_User_Sign_In(2141074154083L),
        device_detail_fetch_failure(2141014426059L),
        locate_device_action_success(2141014426027L),
        shutdown_action_initiated(2141014426035L),
        OSM_Map_View_Loaded(2141014426087L),
        Msp_Redirection_View_Opened(2141067863158L),
        corporate_wipe_action_initiated(2141014425963L),
        location_history_load_success(2141137992996L),
        Open_In_GMaps_Clicked(2141014426089L),
        Login_First_Time_App_Open(2141067863056L),
        remote_view_action_success(2141014426015L),
        iOS_Home_Tabbar_loaded(2141155765859L),
        action_pause_kiosk_confirmed(2141174692286L),
        reset_passcode_action_failure(2141014425995L),
        corporate_wipe_action_confirmed(2141014425943L),
        Signout_Success(2141067863608L),
        Signout_Failure(2141067863668L),
        Delete_Account_Clicked(2141074150805L),
        scan_action_confirmed(2141014425921L),
        device_group_fetch_failed(2141014426033L),
        reset_passcode_action_success(2141014425993L),
        action_resume_kiosk_success(2141173178076L),
        complete_wipe_action_initiated(2141014425961L),
        Search_IMEI_List_Fetch_Success(2141178850506L),
        remote_control_action_success(2141014426077L),
        locate_device_map_view_loaded(2141014426097L),
        clear_passcode_action_initiated(2141014425965L),
        Login_Failed(2141067863534L),
        redirected_to_google_maps(2141014426093L),
        devices_list_fetch_failure(2141014426055L),
        remote_control_action_failure(2141014426079L),
        remote_lock_action_success(2141014425973L),
        Sign_In_With_Apple_Button_Clicked(2141103503013L),
        action_resume_kiosk_failure(2141173178478L),
        clear_passcode_action_success(2141014425989L),
        locate_device_address_data_fetch_success(2141014426081L),
        clear_passcode_action_failure(2141014425991L),
        Relogin_Button_From_Msp_Clicked(2141067863276L),
        device_action_fetch_failure(2141014426063L),
        Cloud_Login_Button_Clicked(2141067863154L),
        enable_lost_mode_action_success(2141014425997L),
        enable_lost_mode_action_failure(2141014425999L),
        enable_lost_mode_action_initiated(2141014425969L),
        Search_Email_List_Fetch_Failure(2141178850408L),
        Multi_App_Account_SignIn(2141165011010L),
        action_pause_kiosk_success(2141173177906L),
        locate_device_action_confirmed(2141014426023L),
        remote_control_action_initiated(2141014426075L),
        remote_view_action_confirmed(2141014426013L),
        remote_lock_action_failure(2141014425975L),
        Contact_Support_From_Msp_Clicked(2141067863412L),
        Search_Email_List_Fetch_Success(2141178850200L),
        stop_lost_mode_action_confirmed(2141014425951L),
        restart_device_action_success(2141014426005L),
        devices_list_fetch_success(2141014426053L),
        location_thumbnail_load_failed(2141139551014L),
        remote_alarm_action_confirmed(2141014425929L),
        corporate_wipe_action_success(2141014425985L),
        restart_device_action_failure(2141014426007L),
        Mdm_Cloud_User_Sign_In(2141074154283L),
        Search_Device_List_Fetch_Success(2141178849736L),
        mdm_detail_page_view_success(2141014425639L),
        reset_passcode_action_initiated(2141014425967L),
        location_history_load_failed(2141137993208L),
        device_group_fetch_success(2141014426031L),
        device_action_in_progress(2141014426069L),
        scan_action_failure(2141014425927L),
        remote_lock_action_confirmed(2141014425923L),
        Detail_Page_Opened_From_Search(2141203581939L),
        restart_device_action_confirmed(2141014425953L),
        action_pause_kiosk_failure(2141173178080L),
        Search_Device_List_Fetch_Failure(2141178850194L);

        /**
         * Read by getValue below; since the constants are listed in no particular order, the id,
         * not ordinal(), is what identifies an event.
         */
        public final long eventId;

        MDM(long value){
            eventId = value;
        }
        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141014425635L;
        }

    }

    /**
     * Constants named MDM_Device_..._AddAuth_Success are declared here, not in MDM, so they report
     * group 2141067855688L rather than the MDM group 2141014425635L even though they concern
     * device actions.
     */
    public enum Authentication implements EventProtocol{
        MDM_Device_Complete_Wipe_AddAuth_Success(2141067856910L),
        MDM_Device_Enable_Lost_Mode_AddAuth_Success(2141067857442L),
        MDM_Device_Complete_Wipe_IOS_AddAuth_Success(2141067857626L),
        MDM_Device_Corporate_Wipe_AddAuth_Success(2141067857006L),
        MDM_Device_Resume_Kiosk_AddAuth_Success(2141176509401L),
        Product_Meta_Fetch_Success(2141165022908L),
        MDM_Device_Remote_Control_AddAuth_Success(2141067857506L),
        MDM_Device_Clear_Passcode_AddAuth_Success(2141067857010L),
        MDM_Device_Pause_Kiosk_AddAuth_Success(2141176509271L),
        MDM_Device_Remote_View_AddAuth_Success(2141067857510L),
        MDM_Device_Disable_Lost_Mode_AddAuth_Success(2141067857502L),
        Product_Meta_Fetch_Failure(2141165006418L),
        MDM_Device_Reset_Passcode_AddAuth_Success(2141067857258L),
        IAM_Token_Fetch_Success(2141165005854L),
        AppLock_Enabled(2141222322685L);

        public final long eventId;

        Authentication(long value){
            eventId = value;
        }
        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141067855688L;
        }
    }

    /**
     * A single constant, so values() has length one; its id 2141091266345L is distinct from the
     * group id 2141091266341L returned by getGroupId.
     */
    public enum Root_Detection implements EventProtocol{
        Rooted_Device_Detected(2141091266345L);

        public final long eventId;

        Root_Detection(long value){
            eventId = value;
        }
        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141091266341L;
        }
    }

    /**
     * Four constants whose group 2141014426235L differs from MDM's; MDM_Redirection_View_Opened
     * here and Msp_Redirection_View_Opened in MDM are separate events reporting different groups.
     */
    public enum MDMMSP implements EventProtocol{
        Customer_List_Fetch_Failure(2141178848700L),
        MDM_Redirection_View_Opened(2141143176311L),
        Customer_List_View_Clicked(2141119514758L),
        Customer_List_Fetch_Success(2141178848694L);

        public final long eventId;

        MDMMSP(long value){
            eventId = value;
        }
        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141014426235L;
        }
    }

    /**
     * Lists the same license kinds as Device_Tracking (free, trial, professional, standard,
     * unknown) plus User_License_Expired, but with different ids and a different group, so
     * constants from the two enums are never interchangeable.
     */
    public enum License_Edition_Tracking implements EventProtocol{
        Mdm_Free_License_User(2141074182595L),
        Mdm_Registered_Professional_License_User(2141074183299L),
        Mdm_Trial_License_User(2141074182795L),
        User_License_Expired(2141119163010L),
        Mdm_Registered_Standard_License_User(2141074183861L),
        Mdm_Unknown_License_User(2141074187345L);

        public final long eventId;

        License_Edition_Tracking(long value){
            eventId = value;
        }
        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141074182397L;
        }
    }
}
