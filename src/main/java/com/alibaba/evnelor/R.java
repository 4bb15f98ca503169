package com.alibaba.evnelor;

public final class R {

    public static final class id{
        public static final int augmented = 0x7f0a0157;
        public static final int mirror = 0x7f0a0783;
        public static final int sando_container = 0x7f0a0b21;
        public static final int layermanager_canvas_innerview_id = 0x7f0a064d;
        public static final int layermanager_penetrate_webview_container_id = 0x7f0a064e;
        public static final int layermanager_viewmodel_page_id = 0x7f0a064f;
        public static final int layermanager_viewmodel_view_id = 0x7f0a0650;
        public static final int evnelor_trigger_tracking_service_id = 0x7f0a09c7;
        public static final int evnelor_view = 0x7f0a09c8;
        public static final int evnelor_augmentedview_record_tag_id = 0x7f0a09c2;
        public static final int evnelor_view_frame = 0x7f0a09c9;
    }

    public static final class drawable{
        public static final int evnelor_close_btn = 0x7f08054e;
    }

    public static final class layout{
        public final static int pop_layer_container = 0x7f0d03e3;
        public final static int pop_layer_sando_layer = 0x7f0d03e4;
    }

    public static final class string {
        public static final int evnelor_version = 0x7f1204ac;
    }
}
