package com.calvodex.uem.feedbackkit;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        
        // Drawables from feedback-kit
        public static final int ic_feedback = 2131231094;
        public static final int clicked_star = 2131230933;
        public static final int unclicked_star = 2131231420;
        public static final int rating_success = 2131231336;
        public static final int feedbackkit_close_layer = 2131231542;
        public static final int feedbackkit_check_layer = 2131231543;
    }

    public static final class color {
        private color() {}
        
        // Colors from feedback-kit
        public static final int white = 2131100722;
        public static final int black = 2131099747;
        public static final int purple_500 = 2131100632;
        public static final int purple_700 = 2131100633;
        public static final int teal_200 = 2131100696;
        public static final int teal_700 = 2131100697;
        public static final int purple_200 = 2131100631;
    }

    public static final class string {
        private string() {}
        
        // Strings from feedback-kit
        public static final int hello_blank_fragment = 2132017572;
        public static final int negative_option_others = 2132018347;
        public static final int rate_experience_title = 2132018384;
        public static final int rate_experience_submit = 2132018381;
        public static final int rate_experience_like_question = 2132018378;
        public static final int rate_experience_issue_question = 2132018377;
        public static final int rate_experience_others_placeholder = 2132018380;
        public static final int shortcut_short_label = 2132018769;
        public static final int rating_no_feedback = 2132018393;
        public static final int positive_option_others = 2132018369;
        public static final int config_inapp_rating = 2132017430;
        public static final int config_session_feedback = 2132017439;
        
        // Config-related string resources
        public static final int config_title_key = 2132017440;
        public static final int config_negative_title_key = 2132017433;
        public static final int config_positive_title_key = 2132017437;
        public static final int config_inactive_title_key = 2132017428;
        public static final int config_uninstall_title_key = 2132017443;
        public static final int config_negative_description_key = 2132017431;
        public static final int config_placeholder_text_key = 2132017434;
        public static final int config_positive_description_key = 2132017435;
        public static final int config_good_review_description_key = 2132017426;
        public static final int config_bad_review_description_key = 2132017422;
        public static final int config_uninstall_options_key = 2132017442;
        public static final int config_inactive_options_key = 2132017427;
        public static final int config_positive_options_key = 2132017436;
        public static final int config_negative_options_key = 2132017432;
        public static final int config_title_text_key = 2132017441;
        public static final int config_feedback_options_key = 2132017423;
        public static final int config_send_button_title_key = 2132017438;
        
        public static final int uninstall_feedback_title = 2132018891;
        public static final int uninstall_option_1 = 2132018892;
        public static final int uninstall_option_2 = 2132018893;
        public static final int uninstall_option_3 = 2132018894;
        public static final int uninstall_option_4 = 2132018895;
        public static final int uninstall_option_5 = 2132018896;
        public static final int uninstall_option_6 = 2132018897;
        public static final int uninstall_option_7 = 2132018898;
        
        public static final int inactive_feedback_title = 2132017578;
        public static final int inactive_option_1 = 2132017579;
        public static final int inactive_option_2 = 2132017580;
        public static final int inactive_option_3 = 2132017581;
        public static final int inactive_option_4 = 2132017582;
        public static final int inactive_option_5 = 2132017583;
        public static final int inactive_option_6 = 2132017584;
        
        public static final int inactivity_channel_name = 2132017586;
        public static final int inactivity_channel_description = 2132017585;
        public static final int inactivity_default_title = 2132017588;
        public static final int inactivity_default_message = 2132017587;
        
        public static final int rating_default_title = 2132018389;
        public static final int rating_default_positive_subtitle = 2132018387;
        public static final int rating_default_negative_subtitle = 2132018385;
        public static final int rating_default_placeholder = 2132018386;
        public static final int rating_default_submit = 2132018388;
        
        public static final int positive_option_1 = 2132018365;
        public static final int positive_option_2 = 2132018366;
        public static final int positive_option_3 = 2132018367;
        public static final int positive_option_4 = 2132018368;
        
        public static final int negative_option_1 = 2132018343;
        public static final int negative_option_2 = 2132018344;
        public static final int negative_option_3 = 2132018345;
        public static final int negative_option_4 = 2132018346;
        
        public static final int session_feedback_positive_title = 2132018761;
        public static final int session_feedback_positive_description = 2132018760;
        public static final int session_feedback_negative_title = 2132018758;
        public static final int session_feedback_negative_description = 2132018757;
        public static final int session_feedback_placeholder = 2132018759;
        public static final int session_feedback_need_more_title = 2132018756;
        public static final int session_feedback_need_more_description = 2132018755;
        public static final int session_feedback_button_left_success = 2132018751;
        public static final int session_feedback_button_right_success = 2132018754;
        public static final int session_feedback_button_left_abandon = 2132018749;
        public static final int session_feedback_button_right_abandon = 2132018752;
        public static final int session_feedback_button_left_need_more = 2132018750;
        public static final int session_feedback_button_right_need_more = 2132018753;
        
        public static final int shortcut_long_label = 2132018768;
        public static final int shortcut_disabled_message = 2132018767;
        
        public static final int feedback_back = 2132017472;
        public static final int feedback_default_placeholder = 2132017473;
        public static final int feedback_default_send_button = 2132017474;
        public static final int feedback_no_feedback_provided = 2132017475;
        public static final int feedback_additional_feedback = 2132017471;
        public static final int feedback_selected_issues = 2132017477;
        
        public static final int rating_feedback_message = 2132018390;
        public static final int rating_liked_prefix = 2132018392;
        public static final int rating_issues_prefix = 2132018391;
        
        public static final int rate_experience_others_label = 2132018379;
        public static final int rate_experience_thank_you = 2132018383;
        public static final int rate_experience_success_icon_description = 2132018382;
        
        public static final int config_feedback_screen = 2132017424;
        public static final int config_general_feedback = 2132017425;
        public static final int config_inactivity_feedback = 2132017429;
        
        public static final int feedback_other_placeholder = 2132017476;
        public static final int feedback_submit = 2132017478;
        
        public static final int star_content_description = 2132018797;
        public static final int session_feedback_thank_you_subtitle = 2132019170;
        public static final int session_feedback_done = 2132019171;
    }
}
