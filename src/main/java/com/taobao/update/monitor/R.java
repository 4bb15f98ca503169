package com.taobao.update.monitor;

public final class R {
    public static final class anim {
        public static final int dialog_main_hide_amination = 2130772040;
        public static final int dialog_main_show_amination = 2130772041;
        public static final int dialog_root_hide_amin = 2130772043;
        public static final int dialog_root_show_amin = 2130772044;
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968754;
        public static final int cardCornerRadius = 2130968755;
        public static final int cardElevation = 2130968756;
        public static final int cardMaxElevation = 2130968758;
        public static final int cardPreventCornerOverlap = 2130968759;
        public static final int cardUseCompatPadding = 2130968760;
        public static final int contentPadding = 2130968887;
        public static final int contentPaddingBottom = 2130968888;
        public static final int contentPaddingLeft = 2130968890;
        public static final int contentPaddingRight = 2130968891;
        public static final int contentPaddingTop = 2130968893;
    }

    public static final class color {
        public static final int B_A = 2131099653;
        public static final int C_white = 2131099675;
        public static final int E_black_light_3 = 2131099684;
        public static final int F_black_light_4 = 2131099700;
        public static final int G = 2131099702;
        public static final int G_black_light_5 = 2131099704;
        public static final int H_orange_light_1 = 2131099707;
        public static final int K_black_light_6 = 2131099714;
        public static final int T = 2131099740;
        public static final int cardview_dark_background = 2131099956;
        public static final int cardview_light_background = 2131099957;
        public static final int cardview_shadow_end_color = 2131099958;
        public static final int cardview_shadow_start_color = 2131099959;
        public static final int orange = 2131100439;
        public static final int thumbColor = 2131100544;
        public static final int transparent = 2131100566;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165361;
        public static final int cardview_default_elevation = 2131165362;
        public static final int cardview_default_radius = 2131165363;
    }

    public static final class id {
        public static final int downloadBar = 2131362717;
        public static final int downloadImage = 2131362718;
        public static final int downloadText = 2131362719;
        public static final int image_button = 2131363214;
        public static final int line = 2131363526;
        public static final int message_scrollView = 2131363699;
        public static final int pb1 = 2131364253;
        public static final int shape_bacground = 2131364763;
        public static final int text_content = 2131365090;
        public static final int text_title = 2131365169;
        public static final int title_image = 2131365232;
        public static final int tvUpdatePercent = 2131365361;
        public static final int update_button_accept = 2131365615;
        public static final int update_button_cancel = 2131365616;
        public static final int update_contentDialog = 2131365617;
        public static final int update_dialog_content = 2131365618;
        public static final int update_dialog_rootView = 2131365619;
        public static final int update_message = 2131365620;
        public static final int update_rootDialog = 2131365621;
        public static final int update_title = 2131365622;
        public static final int close_btn = 2131362455;
        public static final int card_view = 2131362313;
    }

    public static final class drawable {
        public static final int background_transparent = 2131231010;
        public static final int bundle_bg = 2131231074;
        public static final int button_text_normal = 2131231098;
        public static final int cancel = 2131231105;
        public static final int checkbox_locked = 2131231171;
        public static final int checkbox_locked_unchecked = 2131231172;
        public static final int custorm_button = 2131231228;
        public static final int dialog_background = 2131231305;
        public static final int progress = 2131232114;
        public static final int progress_bg = 2131232115;
        public static final int progress_horizontal_bg = 2131232119;
        public static final int shape_button_gray_dw = 2131232258;
        public static final int shape_button_gray_nm = 2131232259;
        public static final int shape_button_normal_ds = 2131232262;
        public static final int shape_button_normal_dw = 2131232263;
        public static final int shape_button_normal_gray_dw = 2131232264;
        public static final int shape_button_normal_gray_nm = 2131232265;
        public static final int shape_button_normal_nm = 2131232266;
        public static final int update_logo = 2131232483;
        public static final int button = 2131231076;
        public static final int button_bg_gray = 2131231079;
        public static final int button_bg_normal = 2131231081;
        public static final int checkbox = 2131231170;
        public static final int checkbox_normal = 2131231174;
        public static final int checkbox_on = 2131231175;
        public static final int progress_drawable = 2131232117;
    }

    public static final class layout {
        public static final int custom_update_dialog = 2131558678;
        public static final int update_coerce = 2131559597;
        public static final int update_dialog = 2131559598;
        public static final int update_notification = 2131559600;
    }

    public static final class string {
        public static final int atlasdd_deploy_sucess_tip = 2131886406;
        public static final int exit = 2131886766;
        public static final int install = 2131886898;
        public static final int updata_lephone_text = 2131888226;

        public static final int updata_shakira_text = 2131888227;

        public static final int confirm_forceupdate_cancel = 2131886611;

        public static final int confirm_forceupdate_install = 2131886612;

        public static final int confirm_install_hint = 2131886613;

        public static final int confirm_install_hint1 = 2131886614;

        public static final int dialog_message_update_newversion = 2131886751;

        public static final int dialog_title_update_progress = 2131886753;

        public static final int notice_errorupdate = 2131887180;

        public static final int notice_noupdate = 2131887182;

        public static final int notice_undercapacity = 2131887183;

        public static final int notice_update_app = 2131887184;

        public static final int notice_update_checking = 2131887185;

        public static final int notice_update_err_io = 2131887186;

        public static final int notice_update_err_md5 = 2131887187;

        public static final int notice_update_err_network = 2131887188;

        public static final int notice_update_err_nonetwork = 2131887189;

        public static final int notice_update_err_url = 2131887190;

        public static final int notice_update_service_err = 2131887191;

        public static final int update_no_network = 2131888228;

        public static final int update_no_sdcard = 2131888229;

        public static final int update_no_sdcard_space = 2131888230;

        public static final int update_notification_downloading = 2131888231;

        public static final int update_notification_error = 2131888232;

        public static final int update_notification_fail = 2131888233;

        public static final int update_notification_finish = 2131888234;

        public static final int update_notification_start = 2131888235;
    }

    public static final class style {
        public static final int Base_CardView = 2131951660;
        public static final int CardView = 2131951877;
        public static final int CardView_Dark = 2131951878;
        public static final int CardView_Light = 2131951879;
    }

    public static final class styleable {
        public static final int[] CardView = { android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop };
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_android_minHeight = 1;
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
    }
}
