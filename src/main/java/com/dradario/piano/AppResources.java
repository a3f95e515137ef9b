/*
 * Holds the integer identifiers for the application's string resources as compile-time constants,
 * grouped under the nested String class so callers write AppResources.String followed by a name.
 * Nothing here is computed or changes at run time: each field is a static final int, so it can be
 * used wherever Java needs a constant expression, such as a switch case label. The fields are
 * listed in alphabetical order of their names, while their values follow a different order, so a
 * field's position in this list says nothing about its number.
 */
package com.dradario.piano;

/**
 * Final and holding only static members, so it serves as a namespace and cannot be subclassed; it
 * still has a public default constructor because none is declared.
 */
public final class AppResources {
    /**
     * Inside AppResources this nested class shadows java.lang.String, so any code added within
     * AppResources that means text must write java.lang.String in full. The 153 fields below take
     * every value from 2131165184 through 2131165336 exactly once, so no two names share an
     * identifier; a new entry needs a value outside that run to keep it that way.
     */
    public static final class String {
        /**
         * Names beginning abc_ hold values 2131165184 through 2131165202, apart from the
         * font-family entries below; for example abc_capital_on is 2131165193.
         */
        public static final int abc_action_bar_home_description = 2131165184;
        public static final int abc_action_bar_home_description_format = 2131165185;
        public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
        public static final int abc_action_bar_up_description = 2131165187;
        public static final int abc_action_menu_overflow_description = 2131165188;
        public static final int abc_action_mode_done = 2131165189;
        public static final int abc_activity_chooser_view_see_all = 2131165190;
        public static final int abc_activitychooserview_choose_application = 2131165191;
        public static final int abc_capital_off = 2131165192;
        public static final int abc_capital_on = 2131165193;
        /**
         * These twelve font-family names run consecutively from 2131165284 to 2131165295, well
         * above the other abc_ values, even though alphabetically they fall among them.
         */
        public static final int abc_font_family_body_1_material = 2131165284;
        public static final int abc_font_family_body_2_material = 2131165285;
        public static final int abc_font_family_button_material = 2131165286;
        public static final int abc_font_family_caption_material = 2131165287;
        public static final int abc_font_family_display_1_material = 2131165288;
        public static final int abc_font_family_display_2_material = 2131165289;
        public static final int abc_font_family_display_3_material = 2131165290;
        public static final int abc_font_family_display_4_material = 2131165291;
        public static final int abc_font_family_headline_material = 2131165292;
        public static final int abc_font_family_menu_material = 2131165293;
        public static final int abc_font_family_subhead_material = 2131165294;
        public static final int abc_font_family_title_material = 2131165295;
        /**
         * The value order resumes here: abc_search_hint at 2131165194 follows abc_capital_on at
         * 2131165193.
         */
        public static final int abc_search_hint = 2131165194;
        public static final int abc_searchview_description_clear = 2131165195;
        public static final int abc_searchview_description_query = 2131165196;
        public static final int abc_searchview_description_search = 2131165197;
        public static final int abc_searchview_description_submit = 2131165198;
        public static final int abc_searchview_description_voice = 2131165199;
        public static final int abc_shareactionprovider_share_with = 2131165200;
        public static final int abc_shareactionprovider_share_with_application = 2131165201;
        public static final int abc_toolbar_collapse_description = 2131165202;
        /**
         * Entries above 2131165295, starting with accept, form the last block of the numbering,
         * which runs in name order from accept at 2131165296 to store_picture_title at 2131165336.
         */
        public static final int accept = 2131165296;
        /**
         * Values 2131165232 through 2131165239 cover ad_is_not_available, the two alert entries
         * and five of the dialog entries; dialog_close_app_more belongs to the later block at
         * 2131165313 instead.
         */
        public static final int ad_is_not_available = 2131165232;
        public static final int admob_publisher_id_phone = 2131165297;
        public static final int admob_publisher_id_tablet = 2131165298;
        public static final int alert_low_space = 2131165233;
        public static final int alert_sdcard_unavailable = 2131165234;
        public static final int app_name = 2131165299;
        public static final int appbar_scrolling_view_behavior = 2131165300;
        public static final int bottom_sheet_behavior = 2131165301;
        /**
         * cancel at 2131165279 lies between dialog_rate_title at 2131165278 and download at
         * 2131165280 in value order, not beside the other names that start with c.
         */
        public static final int cancel = 2131165279;
        public static final int character_counter_pattern = 2131165302;
        public static final int com_crashlytics_android_build_id = 2131165303;
        /**
         * The common_ entries run without a gap from 2131165203 to 2131165222 in the same order as
         * their names, directly after the abc_ run ends at 2131165202.
         */
        public static final int common_google_play_services_enable_button = 2131165203;
        public static final int common_google_play_services_enable_text = 2131165204;
        public static final int common_google_play_services_enable_title = 2131165205;
        public static final int common_google_play_services_install_button = 2131165206;
        public static final int common_google_play_services_install_text_phone = 2131165207;
        public static final int common_google_play_services_install_text_tablet = 2131165208;
        public static final int common_google_play_services_install_title = 2131165209;
        public static final int common_google_play_services_notification_ticker = 2131165210;
        public static final int common_google_play_services_unknown_issue = 2131165211;
        public static final int common_google_play_services_unsupported_text = 2131165212;
        public static final int common_google_play_services_unsupported_title = 2131165213;
        public static final int common_google_play_services_update_button = 2131165214;
        public static final int common_google_play_services_update_text = 2131165215;
        public static final int common_google_play_services_update_title = 2131165216;
        public static final int common_google_play_services_updating_text = 2131165217;
        public static final int common_google_play_services_updating_title = 2131165218;
        public static final int common_google_play_services_wear_update_text = 2131165219;
        public static final int common_open_on_phone = 2131165220;
        public static final int common_signin_button_text = 2131165221;
        public static final int common_signin_button_text_long = 2131165222;
        public static final int create_calendar_message = 2131165304;
        public static final int create_calendar_title = 2131165305;
        public static final int debug_menu_ad_information = 2131165306;
        public static final int debug_menu_creative_preview = 2131165307;
        public static final int debug_menu_title = 2131165308;
        public static final int debug_menu_troubleshooting = 2131165309;
        public static final int decline = 2131165310;
        public static final int default_web_client_id = 2131165311;
        public static final int define_materialstyleddialogs = 2131165312;
        public static final int dialog_close_app_more = 2131165313;
        public static final int dialog_close_app_msg = 2131165235;
        public static final int dialog_close_app_no = 2131165236;
        public static final int dialog_close_app_yes = 2131165237;
        public static final int dialog_delete_record = 2131165238;
        public static final int dialog_enter_new_name = 2131165239;
        /**
         * The two dialog_paid_promo_ entries and the four dialog_rate_ entries occupy 2131165273
         * to 2131165278, apart from the other dialog entries at 2131165235 to 2131165239.
         */
        public static final int dialog_paid_promo_msg = 2131165273;
        public static final int dialog_paid_promo_title = 2131165274;
        public static final int dialog_rate_later = 2131165275;
        public static final int dialog_rate_msg = 2131165276;
        public static final int dialog_rate_now = 2131165277;
        public static final int dialog_rate_title = 2131165278;
        public static final int download = 2131165280;
        public static final int downloading = 2131165281;
        /**
         * The exo_controls_ entries take 2131165223 to 2131165229; search_menu_title and
         * status_bar_notification_info_overflow then take 2131165230 and 2131165231, filling the
         * values up to ad_is_not_available.
         */
        public static final int exo_controls_fastforward_description = 2131165223;
        public static final int exo_controls_next_description = 2131165224;
        public static final int exo_controls_pause_description = 2131165225;
        public static final int exo_controls_play_description = 2131165226;
        public static final int exo_controls_previous_description = 2131165227;
        public static final int exo_controls_rewind_description = 2131165228;
        public static final int exo_controls_stop_description = 2131165229;
        /**
         * Only the resource identifier lives in this class, not the text it names; the id, key and
         * token entries here are plain ints like every other field.
         */
        public static final int firebase_database_url = 2131165314;
        public static final int flurry_id = 2131165315;
        public static final int fyber_id = 2131165316;
        public static final int fyber_security_token = 2131165317;
        public static final int gcm_defaultSenderId = 2131165318;
        public static final int google_api_key = 2131165319;
        public static final int google_app_id = 2131165320;
        public static final int google_crash_reporting_api_key = 2131165321;
        public static final int google_storage_bucket = 2131165322;
        public static final int gps_prompt_context = 2131165282;
        public static final int gps_prompt_title = 2131165283;
        /**
         * The eight library_materialstyleddialogs_ entries run from 2131165323 to 2131165330 in
         * name order.
         */
        public static final int library_materialstyleddialogs_author = 2131165323;
        public static final int library_materialstyleddialogs_authorWebsite = 2131165324;
        public static final int library_materialstyleddialogs_isOpenSource = 2131165325;
        public static final int library_materialstyleddialogs_libraryDescription = 2131165326;
        public static final int library_materialstyleddialogs_libraryName = 2131165327;
        public static final int library_materialstyleddialogs_libraryWebsite = 2131165328;
        public static final int library_materialstyleddialogs_licenseId = 2131165329;
        public static final int library_materialstyleddialogs_repositoryLink = 2131165330;
        public static final int mmadsdk_app_name = 2131165331;
        public static final int nexage_id = 2131165332;
        /**
         * ok at 2131165240 opens a consecutive run that continues through the piano_main_ entries
         * at 2131165241 to 2131165253 and the piano_settings_ entries at 2131165254 to 2131165265,
         * on to unlock_timer_question_alert at 2131165272.
         */
        public static final int ok = 2131165240;
        public static final int piano_main_dialog_permission_write = 2131165241;
        public static final int piano_main_keep_plying = 2131165242;
        public static final int piano_main_magic_keys = 2131165243;
        public static final int piano_main_magic_tiles = 2131165244;
        public static final int piano_main_modes_get_ready = 2131165245;
        public static final int piano_main_modes_play_any_key = 2131165246;
        public static final int piano_main_play = 2131165247;
        public static final int piano_main_play_jingle_bells = 2131165248;
        public static final int piano_main_restart = 2131165249;
        public static final int piano_main_secret_song = 2131165250;
        public static final int piano_main_songs = 2131165251;
        public static final int piano_main_unlock = 2131165252;
        public static final int piano_main_unlock_all = 2131165253;
        public static final int piano_settings_accordion = 2131165254;
        public static final int piano_settings_coming_soon = 2131165255;
        public static final int piano_settings_electric_guitar = 2131165256;
        public static final int piano_settings_grand_piano = 2131165257;
        public static final int piano_settings_harp = 2131165258;
        public static final int piano_settings_harpsichord = 2131165259;
        public static final int piano_settings_no_ads = 2131165260;
        public static final int piano_settings_organ = 2131165261;
        public static final int piano_settings_pizzicato = 2131165262;
        public static final int piano_settings_strings = 2131165263;
        public static final int piano_settings_unlock_all = 2131165264;
        public static final int piano_settings_vintage_piano = 2131165265;
        public static final int preference_file_key = 2131165333;
        public static final int search_menu_title = 2131165230;
        public static final int share_audio = 2131165266;
        public static final int share_url = 2131165334;
        public static final int share_via = 2131165267;
        public static final int status_bar_notification_info_overflow = 2131165231;
        public static final int store_picture_message = 2131165335;
        public static final int store_picture_title = 2131165336;
        public static final int toast_enter_non_empty_name = 2131165268;
        public static final int toast_file_already_exists = 2131165269;
        public static final int unlock_timer_alert = 2131165270;
        public static final int unlock_timer_notification = 2131165271;
        public static final int unlock_timer_question_alert = 2131165272;
    }
}
