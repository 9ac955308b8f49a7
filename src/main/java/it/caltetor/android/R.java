package it.caltetor.android;

public final class R {
    private R() {}
    public static final class color {
        public static int black = 2131099689;
        public static int ic_launcher_background = 2131099833;
        public static int tpRed = 2131100591;
        public static int white = 2131100595;
        private color() {}
    }
    public static final class drawable {
        public static int barcode = 2131230842;
        public static int branded_logo = 2131230843;
        public static int ic_back = 2131230906;
        public static int ic_flash_off = 2131230915;
        public static int ic_flash_on = 2131230916;
        public static int ic_notification = 2131230925;
        public static int ic_splash_logo = 2131230931;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131231004;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131231005;
        public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131231006;
        public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131231007;
        public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131231008;
        public static int splashlogo = 2131231028;
        public static int src_res_img_account_empty = 2131231029;
        public static int src_res_img_account_full = 2131231030;
        public static int src_res_img_apple = 2131231031;
        public static int src_res_img_arrow_back_white = 2131231032;
        public static int src_res_img_arrow_back_white_ios = 2131231033;
        public static int src_res_img_arrow_down = 2131231034;
        public static int src_res_img_arrow_drop_down_black = 2131231035;
        public static int src_res_img_arrow_forward = 2131231036;
        public static int src_res_img_arrow_forward_2 = 2131231037;
        public static int src_res_img_barcode = 2131231038;
        public static int src_res_img_barcode_scanner = 2131231039;
        public static int src_res_img_bell_active = 2131231040;
        public static int src_res_img_bell_alert_empty = 2131231041;
        public static int src_res_img_bell_alert_full = 2131231042;
        public static int src_res_img_bell_inactive = 2131231043;
        public static int src_res_img_bell_with_plus = 2131231044;
        public static int src_res_img_chart = 2131231045;
        public static int src_res_img_check = 2131231046;
        public static int src_res_img_checkbox_error = 2131231047;
        public static int src_res_img_checkbox_selected = 2131231048;
        public static int src_res_img_checkbox_unselected = 2131231049;
        public static int src_res_img_clear = 2131231050;
        public static int src_res_img_clock = 2131231051;
        public static int src_res_img_cloud_off = 2131231052;
        public static int src_res_img_create_post = 2131231053;
        public static int src_res_img_creditcard = 2131231054;
        public static int src_res_img_denied = 2131231055;
        public static int src_res_img_dot = 2131231056;
        public static int src_res_img_dot_vertical = 2131231057;
        public static int src_res_img_empty_coupon_list = 2131231058;
        public static int src_res_img_empty_heart = 2131231059;
        public static int src_res_img_empty_search_result = 2131231060;
        public static int src_res_img_expand_less = 2131231061;
        public static int src_res_img_expand_more = 2131231062;
        public static int src_res_img_facebook = 2131231063;
        public static int src_res_img_favourite_added = 2131231064;
        public static int src_res_img_feedaty = 2131231065;
        public static int src_res_img_file_download = 2131231066;
        public static int src_res_img_filters = 2131231067;
        public static int src_res_img_full_heart = 2131231068;
        public static int src_res_img_google = 2131231069;
        public static int src_res_img_gps_fixed = 2131231070;
        public static int src_res_img_heart_with_plus = 2131231071;
        public static int src_res_img_history = 2131231072;
        public static int src_res_img_image_customer_service = 2131231073;
        public static int src_res_img_image_login = 2131231074;
        public static int src_res_img_incognito = 2131231075;
        public static int src_res_img_info = 2131231076;
        public static int src_res_img_labels = 2131231077;
        public static int src_res_img_like = 2131231078;
        public static int src_res_img_like_full = 2131231079;
        public static int src_res_img_login = 2131231080;
        public static int src_res_img_logo = 2131231081;
        public static int src_res_img_logo_feedaty = 2131231082;
        public static int src_res_img_logo_caltetor = 2131231083;
        public static int src_res_img_logout = 2131231084;
        public static int src_res_img_manual = 2131231085;
        public static int src_res_img_more_aboutus = 2131231086;
        public static int src_res_img_more_cookie = 2131231087;
        public static int src_res_img_more_feedback_neg = 2131231088;
        public static int src_res_img_more_feedback_pos = 2131231089;
        public static int src_res_img_more_notifications = 2131231090;
        public static int src_res_img_more_privacy = 2131231091;
        public static int src_res_img_more_termsofservice = 2131231092;
        public static int src_res_img_new_product = 2131231093;
        public static int src_res_img_notification_rationale = 2131231094;
        public static int src_res_img_offer = 2131231095;
        public static int src_res_img_pencil = 2131231096;
        public static int src_res_img_person = 2131231097;
        public static int src_res_img_person_full = 2131231098;
        public static int src_res_img_place = 2131231099;
        public static int src_res_img_productvariation_noimage_placeholder = 2131231100;
        public static int src_res_img_radio_button_checked = 2131231101;
        public static int src_res_img_radio_button_unchecked = 2131231102;
        public static int src_res_img_rateapp = 2131231103;
        public static int src_res_img_refurbished_product = 2131231104;
        public static int src_res_img_sad_full = 2131231105;
        public static int src_res_img_searchbar = 2131231106;
        public static int src_res_img_share_android = 2131231107;
        public static int src_res_img_share_ios = 2131231108;
        public static int src_res_img_sheet = 2131231109;
        public static int src_res_img_shipping = 2131231110;
        public static int src_res_img_shop = 2131231111;
        public static int src_res_img_star = 2131231112;
        public static int src_res_img_star_half = 2131231113;
        public static int src_res_img_tab_coupons = 2131231114;
        public static int src_res_img_tab_favourites = 2131231115;
        public static int src_res_img_tab_flyers = 2131231116;
        public static int src_res_img_tab_home = 2131231117;
        public static int src_res_img_tab_search = 2131231118;
        public static int src_res_img_telegram = 2131231119;
        public static int src_res_img_time = 2131231120;
        public static int src_res_img_trash = 2131231121;
        public static int src_res_img_trusted = 2131231122;
        public static int src_res_img_visibility = 2131231123;
        public static int src_res_img_visibility_off = 2131231124;
        public static int src_res_img_zombie = 2131231125;
        public static int transparent_ripple = 2131231129;
        private drawable() {}
    }
    public static final class id {
        public static int barcode_appbar = 2131296374;
        public static int barcode_error = 2131296375;
        public static int barcode_flash_button = 2131296376;
        public static int barcode_footer = 2131296377;
        public static int barcode_scanner_area_image = 2131296378;
        public static int barcode_status_bar = 2131296379;
        public static int barcode_up_button = 2131296380;
        public static int camera_preview_view = 2131296406;
        private id() {}
    }
    public static final class integer {
        public static int react_native_dev_server_port = 2131361859;
        private integer() {}
    }
    public static final class layout {
        public static int barcode_activity_view = 2131492895;
        private layout() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
        private mipmap() {}
    }
    public static final class raw {
        public static int gartetro_config_file = 2131755010;
        public static int keep = 2131755012;
        private raw() {}
    }
    public static final class string {
        public static int app_name = 2131820575;
        public static int barcode_description = 2131820577;
        public static int barcode_message_wrong = 2131820578;
        public static int barcode_title = 2131820579;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820630;
        public static int country = 2131820675;
        public static int default_web_client_id = 2131820677;
        public static int facebook_app_id = 2131820683;
        public static int facebook_client_token = 2131820684;
        public static int firebase_database_url = 2131820696;
        public static int gcm_defaultSenderId = 2131820697;
        public static int google_api_key = 2131820701;
        public static int google_app_id = 2131820702;
        public static int google_crash_reporting_api_key = 2131820703;
        public static int google_storage_bucket = 2131820704;
        public static int project_id = 2131820825;
        public static int react_native_dev_server_ip = 2131820827;
        private string() {}
    }
    public static final class style {
        public static int AppTheme_BrandedLaunch = 2131886093;
        private style() {}
    }
}
