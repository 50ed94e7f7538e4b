package com.kwai.google;

public final class R {
    private R() {}

    public static final class dimen {
        public static final int kwai_oversea_text_12sp = 0x7f0700ef;
        public static final int kwai_oversea_text_14sp = 0x7f0700f0;
        public static final int kwai_oversea_text_16sp = 0x7f0700f1;
        public static final int kwai_oversea_text_18sp = 0x7f0700f2;

        private dimen() {}
    }

    public static final class drawable {
        public static final int kwai_oversea_account_bind_next = 0x7f08016e;
        public static final int kwai_oversea_btn_bg = 0x7f08016f;
        public static final int kwai_oversea_btn_transparent_bg = 0x7f080170;
        public static final int kwai_oversea_email_input_bg = 0x7f080171;
        public static final int kwai_oversea_en_logo = 0x7f080172;
        public static final int kwai_oversea_facebook = 0x7f080173;
        public static final int kwai_oversea_google = 0x7f080174;
        public static final int kwai_oversea_guest = 0x7f080175;
        public static final int kwai_oversea_icon_account = 0x7f080176;
        public static final int kwai_oversea_icon_back = 0x7f080177;
        public static final int kwai_oversea_icon_close = 0x7f080178;
        public static final int kwai_oversea_icon_email = 0x7f080179;
        public static final int kwai_oversea_login_type_left_line = 0x7f08017a;
        public static final int kwai_oversea_login_type_right_line = 0x7f08017b;
        public static final int kwai_oversea_logo = 0x7f08017c;
        public static final int kwai_oversea_more_options = 0x7f08017d;
        public static final int kwai_oversea_psd_eye_close = 0x7f08017e;
        public static final int kwai_oversea_sdk_cancel_btn_bg = 0x7f08017f;
        public static final int kwai_oversea_sdk_phone_num_input_bg = 0x7f080180;
        public static final int kwai_oversea_sdk_tourist = 0x7f080181;
        public static final int kwai_oversea_tip_bg = 0x7f080182;
        public static final int kwai_oversea_tourists_account_layout_bg = 0x7f080183;
        public static final int kwai_oversea_tourists_arrow_down = 0x7f080184;
        public static final int kwai_oversea_tourists_arrow_up = 0x7f080185;
        public static final int kwai_oversea_tourists_delete_icon = 0x7f080186;
        public static final int kwai_oversea_tourists_history_account_bg = 0x7f080187;
        public static final int kwai_oversea_tourists_screenshot_bg = 0x7f080188;
        public static final int kwai_oversea_tourists_screenshot_logo = 0x7f080189;
        public static final int kwai_oversea_tourists_title_icon = 0x7f08018a;
        public static final int kwai_oversea_twitter = 0x7f08018b;
        public static final int kwai_oversea_view_white_bg = 0x7f08018c;
        public static final int lohas_oversea_logo = 0x7f0801ab;

        private drawable() {}
    }

    public static final class id {
        public static final int close_btn = 0x7f0a00c9;
        public static final int et_account = 0x7f0a0105;
        public static final int et_psd = 0x7f0a0106;
        public static final int iv_arrow = 0x7f0a0143;
        public static final int iv_close = 0x7f0a0146;
        public static final int iv_delete = 0x7f0a0147;
        public static final int iv_eye = 0x7f0a0148;
        public static final int iv_icon = 0x7f0a0149;
        public static final int iv_logo = 0x7f0a014b;
        public static final int kwai_oversea_email_code_back_btn = 0x7f0a0152;
        public static final int kwai_oversea_email_code_close_btn = 0x7f0a0153;
        public static final int kwai_oversea_email_code_icon = 0x7f0a0154;
        public static final int kwai_oversea_email_code_number_input_edt = 0x7f0a0155;
        public static final int kwai_oversea_email_code_tip_tv = 0x7f0a0156;
        public static final int kwai_oversea_email_code_title_tv = 0x7f0a0157;
        public static final int kwai_oversea_email_code_verify_count_down_tv = 0x7f0a0158;
        public static final int kwai_oversea_email_code_verify_next = 0x7f0a0159;
        public static final int kwai_oversea_email_view_back = 0x7f0a015a;
        public static final int kwai_oversea_email_view_close_btn = 0x7f0a015b;
        public static final int kwai_oversea_email_view_content = 0x7f0a015c;
        public static final int kwai_oversea_email_view_icon = 0x7f0a015d;
        public static final int kwai_oversea_email_view_input_edt = 0x7f0a015e;
        public static final int kwai_oversea_email_view_next = 0x7f0a015f;
        public static final int kwai_oversea_email_view_title = 0x7f0a0160;
        public static final int kwai_oversea_logoff_account_cancel_tv = 0x7f0a0161;
        public static final int kwai_oversea_logoff_account_close_btn = 0x7f0a0162;
        public static final int kwai_oversea_logoff_account_content_tv = 0x7f0a0163;
        public static final int kwai_oversea_logoff_account_quit_tv = 0x7f0a0164;
        public static final int kwai_oversea_logoff_account_tip_tv = 0x7f0a0165;
        public static final int kwai_tourists_screenshot_logo_iv = 0x7f0a0166;
        public static final int layout_account_manager_email = 0x7f0a016b;
        public static final int layout_account_manager_email_next = 0x7f0a016c;
        public static final int layout_account_manager_email_tv = 0x7f0a016d;
        public static final int layout_account_manager_facebook = 0x7f0a016e;
        public static final int layout_account_manager_facebook_next = 0x7f0a016f;
        public static final int layout_account_manager_facebook_tv = 0x7f0a0170;
        public static final int layout_account_manager_google = 0x7f0a0171;
        public static final int layout_account_manager_google_next = 0x7f0a0172;
        public static final int layout_account_manager_google_tv = 0x7f0a0173;
        public static final int layout_account_manager_twitter = 0x7f0a0174;
        public static final int layout_account_manager_twitter_next = 0x7f0a0175;
        public static final int layout_account_manager_twitter_tv = 0x7f0a0176;
        public static final int ll_account = 0x7f0a0186;
        public static final int ll_container = 0x7f0a0188;
        public static final int ll_more_options = 0x7f0a0189;
        public static final int ll_psd = 0x7f0a018a;
        public static final int ll_root_layout = 0x7f0a018c;
        public static final int ll_sub_login_area = 0x7f0a018d;
        public static final int ll_title = 0x7f0a018e;
        public static final int login_container = 0x7f0a0190;
        public static final int login_title_left_line = 0x7f0a0191;
        public static final int login_title_right_line = 0x7f0a0192;
        public static final int lv_history = 0x7f0a0193;
        public static final int oversea_login_brand_area = 0x7f0a01cb;
        public static final int oversea_login_container = 0x7f0a01cc;
        public static final int oversea_login_no_brand_area = 0x7f0a01cd;
        public static final int oversea_login_title = 0x7f0a01ce;
        public static final int oversea_more_iv_back = 0x7f0a01cf;
        public static final int oversea_more_ll_sub_login_area = 0x7f0a01d0;
        public static final int oversea_more_login_brand_area = 0x7f0a01d1;
        public static final int oversea_more_login_container = 0x7f0a01d2;
        public static final int oversea_more_login_no_brand_area = 0x7f0a01d3;
        public static final int oversea_more_login_title = 0x7f0a01d4;
        public static final int oversea_more_options_tv = 0x7f0a01d5;
        public static final int oversea_tourist_login_title = 0x7f0a01d6;
        public static final int psd_view = 0x7f0a01ee;
        public static final int tv_account_hint = 0x7f0a03aa;
        public static final int tv_account_name = 0x7f0a03ab;
        public static final int tv_account_psd = 0x7f0a03ac;
        public static final int tv_enter_game = 0x7f0a03b4;
        public static final int tv_game_name = 0x7f0a03b5;
        public static final int tv_more_options = 0x7f0a03b7;
        public static final int tv_name = 0x7f0a03b8;
        public static final int tv_save_pic_tip = 0x7f0a03bd;
        public static final int tv_text = 0x7f0a03be;

        private id() {}
    }

    public static final class layout {
        public static final int kwai_oversea_account_manager_view = 0x7f0d005a;
        public static final int kwai_oversea_email_verify_code = 0x7f0d005b;
        public static final int kwai_oversea_email_view = 0x7f0d005c;
        public static final int kwai_oversea_login_type_view = 0x7f0d005d;
        public static final int kwai_oversea_login_view = 0x7f0d005e;
        public static final int kwai_oversea_more_login_view = 0x7f0d005f;
        public static final int kwai_oversea_psd_view = 0x7f0d0060;
        public static final int kwai_oversea_tourists_history_item_view = 0x7f0d0061;
        public static final int kwai_oversea_tourists_history_view = 0x7f0d0062;
        public static final int kwai_oversea_tourists_login_view = 0x7f0d0063;
        public static final int kwai_oversea_tourists_screenshot_layout = 0x7f0d0064;
        public static final int kwai_oversea_view_logoff_account_alert = 0x7f0d0065;

        private layout() {}
    }

    public static final class string {
        public static final int kwai_oversea_account_backup_confirm_cancel = 0x7f1201b2;
        public static final int kwai_oversea_account_backup_confirm_content = 0x7f1201b3;
        public static final int kwai_oversea_account_backup_confirm_ok = 0x7f1201b4;
        public static final int kwai_oversea_account_backup_confirm_tip = 0x7f1201b5;
        public static final int kwai_oversea_account_backup_success = 0x7f1201b6;
        public static final int kwai_oversea_account_backup_verify_content = 0x7f1201b7;
        public static final int kwai_oversea_account_bind = 0x7f1201b8;
        public static final int kwai_oversea_account_manager = 0x7f1201b9;
        public static final int kwai_oversea_acoount_backup_content = 0x7f1201ba;
        public static final int kwai_oversea_acoount_backup_title = 0x7f1201bb;
        public static final int kwai_oversea_bind_type_email = 0x7f1201bc;
        public static final int kwai_oversea_cancel_bind = 0x7f1201bd;
        public static final int kwai_oversea_choose_login_type = 0x7f1201be;
        public static final int kwai_oversea_email_bind = 0x7f1201bf;
        public static final int kwai_oversea_email_code_enter = 0x7f1201c0;
        public static final int kwai_oversea_email_code_re_send = 0x7f1201c1;
        public static final int kwai_oversea_email_code_re_send_now = 0x7f1201c2;
        public static final int kwai_oversea_email_code_tip = 0x7f1201c3;
        public static final int kwai_oversea_email_error = 0x7f1201c4;
        public static final int kwai_oversea_email_input = 0x7f1201c5;
        public static final int kwai_oversea_email_input_error = 0x7f1201c6;
        public static final int kwai_oversea_email_link_fail_confirm = 0x7f1201c7;
        public static final int kwai_oversea_email_link_fail_content = 0x7f1201c8;
        public static final int kwai_oversea_email_link_fail_title = 0x7f1201c9;
        public static final int kwai_oversea_email_link_failed = 0x7f1201ca;
        public static final int kwai_oversea_email_link_successd = 0x7f1201cb;
        public static final int kwai_oversea_email_link_tip = 0x7f1201cc;
        public static final int kwai_oversea_email_next = 0x7f1201cd;
        public static final int kwai_oversea_email_no_link = 0x7f1201ce;
        public static final int kwai_oversea_email_send_fail = 0x7f1201cf;
        public static final int kwai_oversea_email_unlink = 0x7f1201d0;
        public static final int kwai_oversea_email_unlink_account = 0x7f1201d1;
        public static final int kwai_oversea_email_unlink_content = 0x7f1201d2;
        public static final int kwai_oversea_email_unlink_failed = 0x7f1201d3;
        public static final int kwai_oversea_email_unlink_successd = 0x7f1201d4;
        public static final int kwai_oversea_email_verify_fail = 0x7f1201d5;
        public static final int kwai_oversea_error_network = 0x7f1201d6;
        public static final int kwai_oversea_have_bind = 0x7f1201d7;
        public static final int kwai_oversea_hint_cancel = 0x7f1201d8;
        public static final int kwai_oversea_hint_confirm = 0x7f1201d9;
        public static final int kwai_oversea_hint_title = 0x7f1201da;
        public static final int kwai_oversea_i_know = 0x7f1201db;
        public static final int kwai_oversea_login_fail = 0x7f1201dc;
        public static final int kwai_oversea_login_type_facebook = 0x7f1201dd;
        public static final int kwai_oversea_login_type_google = 0x7f1201de;
        public static final int kwai_oversea_login_type_tourist = 0x7f1201df;
        public static final int kwai_oversea_login_type_twitter = 0x7f1201e0;
        public static final int kwai_oversea_logo_uri = 0x7f1201e1;
        public static final int kwai_oversea_logoff_account = 0x7f1201e2;
        public static final int kwai_oversea_logoff_account_quit = 0x7f1201e3;
        public static final int kwai_oversea_logoff_account_tip = 0x7f1201e4;
        public static final int kwai_oversea_logoff_coming = 0x7f1201e5;
        public static final int kwai_oversea_logoff_days = 0x7f1201e6;
        public static final int kwai_oversea_logoff_hours = 0x7f1201e7;
        public static final int kwai_oversea_logoff_in = 0x7f1201e8;
        public static final int kwai_oversea_logoff_tip = 0x7f1201e9;
        public static final int kwai_oversea_more_options = 0x7f1201ea;
        public static final int kwai_oversea_opensdk_bind_fail_has_bind_ther_account = 0x7f1201eb;
        public static final int kwai_oversea_opensdk_bind_fail_this_account_has_bind = 0x7f1201ec;
        public static final int kwai_oversea_opensdk_cancel = 0x7f1201ed;
        public static final int kwai_oversea_opensdk_check_network = 0x7f1201ee;
        public static final int kwai_oversea_opensdk_http_error_param = 0x7f1201ef;
        public static final int kwai_oversea_opensdk_http_timeout = 0x7f1201f0;
        public static final int kwai_oversea_opensdk_login_error = 0x7f1201f1;
        public static final int kwai_oversea_opensdk_login_user_banned = 0x7f1201f2;
        public static final int kwai_oversea_opensdk_login_user_error = 0x7f1201f3;
        public static final int kwai_oversea_opensdk_login_user_expired = 0x7f1201f4;
        public static final int kwai_oversea_opensdk_logining = 0x7f1201f5;
        public static final int kwai_oversea_opensdk_no_token = 0x7f1201f6;
        public static final int kwai_oversea_opensdk_server_bind_error = 0x7f1201f7;
        public static final int kwai_oversea_opensdk_server_error = 0x7f1201f8;
        public static final int kwai_oversea_opensdk_server_error_param = 0x7f1201f9;
        public static final int kwai_oversea_opensdk_server_inner_error = 0x7f1201fa;
        public static final int kwai_oversea_opensdk_server_login_expired = 0x7f1201fb;
        public static final int kwai_oversea_opensdk_token_expired = 0x7f1201fc;
        public static final int kwai_oversea_opensdk_welcome = 0x7f1201fd;
        public static final int kwai_oversea_opensdk_welcome_user = 0x7f1201fe;
        public static final int kwai_oversea_tourists_account = 0x7f1201ff;
        public static final int kwai_oversea_tourists_enter_game = 0x7f120200;
        public static final int kwai_oversea_tourists_login_error = 0x7f120201;
        public static final int kwai_oversea_tourists_name_empty = 0x7f120202;
        public static final int kwai_oversea_tourists_password = 0x7f120203;
        public static final int kwai_oversea_tourists_psd_empty = 0x7f120204;
        public static final int kwai_oversea_tourists_save_pic_tip = 0x7f120205;
        public static final int kwai_oversea_tourists_save_pic_tip_error = 0x7f120206;
        public static final int kwai_oversea_tourists_save_title = 0x7f120207;
        public static final int kwai_oversea_tourists_title = 0x7f120208;
        public static final int kwai_oversea_tourists_user_not_exists = 0x7f120209;
        public static final int kwai_oversea_tourists_user_psd_error = 0x7f12020a;
        public static final int kwai_oversea_unbind = 0x7f12020b;
        public static final int kwai_oversea_unbind_confirm_message = 0x7f12020c;
        public static final int kwai_oversea_user_cancel_login = 0x7f12020d;
        public static final int kwai_oversea_user_center = 0x7f12020e;
        public static final int lohas_oversea_logo_uri = 0x7f120224;
        public static final int snapverse_oversea_logo_uri = 0x7f120264;

        private string() {}
    }

}
