package com.alipay.mobile.columbus.art;

public final class R {
    public static final class drawable {
        public static final int load_error = 2131231663;
        public static final int webview_bg = 2131232612;
        public static final int webview_retry_bg = 2131232613;
    }
    public static final class id {
        public static final int iv_logo = 2131363350;
        public static final int layout_error = 2131363447;
        public static final int tv_error_retry = 2131365428;
        public static final int tv_error_tip = 2131365429;
        public static final int webview_layout = 2131365812;
        public static final int wv_progress = 2131365832;
        public static final int wv_webview = 2131365833;
    }
    public static final class layout {
        public static final int layout_survey_webview = 2131559042;
    }
}
