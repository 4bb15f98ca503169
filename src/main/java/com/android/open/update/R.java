package com.android.open.update;

public final class R {
    public static final class anim {
        public static final int dialog_main_hide_amination = 0x7f010048;
        public static final int dialog_main_show_amination = 0x7f010049;
        public static final int dialog_root_hide_amin = 0x7f01004b;
        public static final int dialog_root_show_amin = 0x7f01004c;
    }

    public static final class attr {
        public static final int cardBackgroundColor = 0x7f0400b2;
        public static final int cardCornerRadius = 0x7f0400b3;
        public static final int cardElevation = 0x7f0400b4;
        public static final int cardMaxElevation = 0x7f0400b6;
        public static final int cardPreventCornerOverlap = 0x7f0400b7;
        public static final int cardUseCompatPadding = 0x7f0400b8;
        public static final int contentPadding = 0x7f040137;
        public static final int contentPaddingBottom = 0x7f040138;
        public static final int contentPaddingLeft = 0x7f04013a;
        public static final int contentPaddingRight = 0x7f04013b;
        public static final int contentPaddingTop = 0x7f04013d;
    }

    public static final class color {
        public static final int B_A = 0x7f060005;
        public static final int C_white = 0x7f06001b;
        public static final int E_black_light_3 = 0x7f060024;
        public static final int F_black_light_4 = 0x7f060034;
        public static final int G = 0x7f060036;
        public static final int G_black_light_5 = 0x7f060038;
        public static final int H_orange_light_1 = 0x7f06003b;
        public static final int K_black_light_6 = 0x7f060042;
        public static final int T = 0x7f06005c;
        public static final int cardview_dark_background = 0x7f060134;
        public static final int cardview_light_background = 0x7f060135;
        public static final int cardview_shadow_end_color = 0x7f060136;
        public static final int cardview_shadow_start_color = 0x7f060137;
        public static final int orange = 0x7f060317;
        public static final int thumbColor = 0x7f060380;
        public static final int transparent = 0x7f060396;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 0x7f0700b1;
        public static final int cardview_default_elevation = 0x7f0700b2;
        public static final int cardview_default_radius = 0x7f0700b3;
    }

    public static final class drawable {
        public static final int background_transparent = 0x7f080122;
        public static final int bundle_bg = 0x7f080162;
        public static final int button = 0x7f080164;
        public static final int button_bg_gray = 0x7f080167;
        public static final int button_bg_normal = 0x7f080169;
        public static final int button_text_normal = 0x7f08017a;
        public static final int cancel = 0x7f080181;
        public static final int checkbox = 0x7f0801c2;
        public static final int checkbox_locked = 0x7f0801c3;
        public static final int checkbox_locked_unchecked = 0x7f0801c4;
        public static final int checkbox_normal = 0x7f0801c6;
        public static final int checkbox_on = 0x7f0801c7;
        public static final int custorm_button = 0x7f0801fc;
        public static final int dialog_background = 0x7f080249;
        public static final int progress = 0x7f080572;
        public static final int progress_bg = 0x7f080573;
        public static final int progress_drawable = 0x7f080575;
        public static final int progress_horizontal_bg = 0x7f080577;
        public static final int shape_button_gray_dw = 0x7f080602;
        public static final int shape_button_gray_nm = 0x7f080603;
        public static final int shape_button_normal_ds = 0x7f080606;
        public static final int shape_button_normal_dw = 0x7f080607;
        public static final int shape_button_normal_gray_dw = 0x7f080608;
        public static final int shape_button_normal_gray_nm = 0x7f080609;
        public static final int shape_button_normal_nm = 0x7f08060a;
        public static final int update_logo = 0x7f0806e3;
    }

    public static final class id {
        public static final int card_view = 0x7f0a0209;
        public static final int close_btn = 0x7f0a0297;
        public static final int downloadBar = 0x7f0a039d;
        public static final int downloadImage = 0x7f0a039e;
        public static final int downloadText = 0x7f0a039f;
        public static final int image_button = 0x7f0a058e;
        public static final int line = 0x7f0a06c6;
        public static final int message_scrollView = 0x7f0a0773;
        public static final int pb1 = 0x7f0a099d;
        public static final int shape_bacground = 0x7f0a0b9b;
        public static final int text_content = 0x7f0a0ce2;
        public static final int text_title = 0x7f0a0d31;
        public static final int title_image = 0x7f0a0d70;
        public static final int tvUpdatePercent = 0x7f0a0df1;
        public static final int update_button_accept = 0x7f0a0eef;
        public static final int update_button_cancel = 0x7f0a0ef0;
        public static final int update_contentDialog = 0x7f0a0ef1;
        public static final int update_dialog_content = 0x7f0a0ef2;
        public static final int update_dialog_rootView = 0x7f0a0ef3;
        public static final int update_message = 0x7f0a0ef4;
        public static final int update_rootDialog = 0x7f0a0ef5;
        public static final int update_title = 0x7f0a0ef6;
    }

    public static final class layout {
        public static final int custom_update_dialog = 0x7f0d0116;
        public static final int update_coerce = 0x7f0d04ad;
        public static final int update_dialog = 0x7f0d04ae;
        public static final int update_notification = 0x7f0d04b0;
    }

    public static final class string {
        public static final int app_name = 0x7f120141;
        public static final int atlasdd_deploy_sucess_tip = 0x7f120146;
        public static final int confirm_forceupdate_cancel = 0x7f120213;
        public static final int confirm_forceupdate_install = 0x7f120214;
        public static final int confirm_install_hint = 0x7f120215;
        public static final int confirm_install_hint1 = 0x7f120216;
        public static final int dialog_message_update_newversion = 0x7f12029f;
        public static final int dialog_title_update_progress = 0x7f1202a1;
        public static final int exit = 0x7f1202ae;
        public static final int install = 0x7f120332;
        public static final int notice_errorupdate = 0x7f12044c;
        public static final int notice_noupdate = 0x7f12044e;
        public static final int notice_undercapacity = 0x7f12044f;
        public static final int notice_update_app = 0x7f120450;
        public static final int notice_update_checking = 0x7f120451;
        public static final int notice_update_err_io = 0x7f120452;
        public static final int notice_update_err_md5 = 0x7f120453;
        public static final int notice_update_err_network = 0x7f120454;
        public static final int notice_update_err_nonetwork = 0x7f120455;
        public static final int notice_update_err_url = 0x7f120456;
        public static final int notice_update_service_err = 0x7f120457;
        public static final int updata_lephone_text = 0x7f120862;
        public static final int updata_shakira_text = 0x7f120863;
        public static final int update_no_network = 0x7f120864;
        public static final int update_no_sdcard = 0x7f120865;
        public static final int update_no_sdcard_space = 0x7f120866;
        public static final int update_notification_downloading = 0x7f120867;
        public static final int update_notification_error = 0x7f120868;
        public static final int update_notification_fail = 0x7f120869;
        public static final int update_notification_finish = 0x7f12086a;

        public static final int update_notification_start = 0x7f12086b;
    }

    public static final class style {
        public static final int Base_CardView = 0x7f13002c;

        public static final int CardView = 0x7f130105;
        public static final int CardView_Dark = 0x7f130106;

        public static final int CardView_Light = 0x7f130107;
    }

    public static final class styleable {
        public static final int[] CardView;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        static {
            CardView = new int[]{
                    16843071,
                    16843072,
                    R.attr.cardBackgroundColor,
                    R.attr.cardCornerRadius,
                    R.attr.cardElevation,
                    R.attr.cardMaxElevation,
                    R.attr.cardPreventCornerOverlap,
                    R.attr.cardUseCompatPadding,
                    R.attr.contentPadding,
                    R.attr.contentPaddingBottom,
                    R.attr.contentPaddingLeft,
                    R.attr.contentPaddingRight,
                    R.attr.contentPaddingTop
            };
        }
    }

    public static final class xml {
        public static final int apk_paths = 0x7f150000;
    }
}
