package com.geetest.onelogin;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int gt_onelogin_protocol_shake_interpolator = 2130772013;
        public static final int gt_onelogin_protocol_shake_style_h = 2130772014;
        public static final int gt_onelogin_protocol_shake_style_v = 2130772015;

        private anim() {
        }
    }

    public static final class color {
        public static final int gt_one_login_bg_color = 2131099989;
        public static final int gt_one_login_btn_normal_color = 2131099990;
        public static final int gt_one_login_btn_pressed_color = 2131099991;
        public static final int gt_one_login_btn_unchecked_normal_color = 2131099992;
        public static final int gt_one_login_btn_unchecked_pressed_color = 2131099993;
        public static final int gt_one_login_nav_color = 2131099994;
        public static final int gt_one_login_nav_text_color = 2131099995;
        public static final int gt_one_login_number_color = 2131099996;
        public static final int gt_one_login_slogan_text_color = 2131099997;
        public static final int gt_one_login_switch_text_color = 2131099998;

        private color() {
        }
    }

    public static final class drawable {
        public static final int gt_one_login_bg = 2131231084;
        public static final int gt_one_login_btn = 2131231085;
        public static final int gt_one_login_btn_normal = 2131231086;
        public static final int gt_one_login_btn_pressed = 2131231087;
        public static final int gt_one_login_btn_unchecked = 2131231088;
        public static final int gt_one_login_btn_unchecked_normal = 2131231089;
        public static final int gt_one_login_btn_unchecked_pressed = 2131231090;
        public static final int gt_one_login_checked = 2131231091;
        public static final int gt_one_login_ic_chevron_left_black = 2131231092;
        public static final int gt_one_login_logo = 2131231093;
        public static final int gt_one_login_unchecked = 2131231094;
        public static final int umcsdk_load_dot_white = 2131232264;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_bar_container = 2131296349;
        public static final int gt_one_login_check = 2131296954;
        public static final int gt_one_login_check_wrapper = 2131296955;
        public static final int gt_one_login_login_tv = 2131296956;
        public static final int gt_one_login_logo = 2131296957;
        public static final int gt_one_login_logo_weight = 2131296958;
        public static final int gt_one_login_main_layout = 2131296959;
        public static final int gt_one_login_nav_iv = 2131296960;
        public static final int gt_one_login_nav_layout = 2131296961;
        public static final int gt_one_login_nav_title = 2131296962;
        public static final int gt_one_login_number_tv = 2131296963;
        public static final int gt_one_login_param_tv = 2131296964;
        public static final int gt_one_login_privacy_ll = 2131296965;
        public static final int gt_one_login_root_layout = 2131296966;
        public static final int gt_one_login_scroll_child = 2131296967;
        public static final int gt_one_login_second_root_layout = 2131296968;
        public static final int gt_one_login_submit_gif = 2131296969;
        public static final int gt_one_login_submit_iv = 2131296970;
        public static final int gt_one_login_submit_layout = 2131296971;
        public static final int gt_one_login_submit_tv = 2131296972;
        public static final int gt_one_login_switch_layout = 2131296973;
        public static final int gt_one_login_switch_tv = 2131296974;
        public static final int gt_one_login_web_bg_layout = 2131296975;
        public static final int gt_one_login_web_nav_layout = 2131296976;
        public static final int gt_one_login_weight = 2131296977;
        public static final int immersion_fits_layout_overlap = 2131297049;
        public static final int immersion_navigation_bar_view = 2131297050;
        public static final int immersion_status_bar_view = 2131297051;

        private id() {
        }
    }

    public static final class layout {
        public static final int gt_activity_one_login = 2131493156;
        public static final int gt_activity_one_login_scroll = 2131493157;
        public static final int gt_activity_one_login_web = 2131493158;
        public static final int gt_dialog_one_login = 2131493159;
        public static final int gt_one_login_content = 2131493160;
        public static final int gt_one_login_nav = 2131493161;

        private layout() {
        }
    }

    public static final class string {
        public static final int gt_one_login_auth_btn = 2131820927;
        public static final int gt_one_login_back = 2131820928;
        public static final int gt_one_login_checked = 2131820929;
        public static final int gt_one_login_slogan_cm = 2131820930;
        public static final int gt_one_login_slogan_ct = 2131820931;
        public static final int gt_one_login_slogan_cu = 2131820932;
        public static final int gt_one_login_switch_account = 2131820933;
        public static final int gt_one_login_term_connect_1 = 2131820934;
        public static final int gt_one_login_term_connect_2 = 2131820935;
        public static final int gt_one_login_term_connect_3 = 2131820936;
        public static final int gt_one_login_term_connect_4 = 2131820937;
        public static final int gt_one_login_term_name_cm = 2131820938;
        public static final int gt_one_login_term_name_ct = 2131820939;
        public static final int gt_one_login_term_name_cu = 2131820940;
        public static final int gt_one_login_terms_unchecked_toast = 2131820941;
        public static final int gt_one_login_unchecked = 2131820942;

        private string() {
        }
    }

    public static final class style {
        public static final int GtOneLoginDialogTheme = 2131886386;
        public static final int GtOneLoginTheme = 2131886387;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2132017154;

        private xml() {
        }
    }
}
