package com.alibaba.poplayerconsole;

public final class R {
    public static final class anim {
        public static final int console_hide = 2130772026;

        public static final int console_show = 2130772027;
    }

    public static final class attr {
        public static final int layoutManager = 2130969282;

        public static final int reverseLayout = 2130969724;

        public static final int spanCount = 2130969828;

        public static final int stackFromEnd = 2130969901;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165564;

        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165565;

        public static final int item_touch_helper_swipe_escape_velocity = 2131165566;

    }

    public static final class drawable {
        public static final int border = 2131231051;

        public static final int border_focused = 2131231052;

        public static final int evnelor_close_btn = 2131232078;

        public static final int evnelor_console_bar_icon = 2131232079;

        public static final int evnelor_console_drop_corner = 2131232080;

    }

    public static final class id {
        public static final int title = 2131365197;

        public static final int augmented = 2131362135;

        public static final int body = 2131362189;

        public static final int corner = 2131362530;

        public static final int max_window = 2131363667;

        public static final int min_window = 2131363712;

        public static final int evnelor_console_register_background_tag_id = 2131364292;

        public static final int evnelor_console_selector_touch_interceptor_id = 2131364293;

        public static final int evnelor_view = 2131364296;

        public static final int evnelor_view_frame = 2131364297;

        public static final int window_icon = 2131365819;

        public static final int log = 2131363582;

        public static final int container = 2131362512;

        public static final int content = 2131362513;

        public static final int pop_times_data = 2131364289;

        public static final int incremental_data = 2131363270;

        public static final int enable_percent_data = 2131362772;

        public static final int ll_console_windowbar = 2131363555;

        public static final int configset_switch = 2131362501;

        public static final int incremental_configset = 2131363269;

        public static final int configset = 2131362500;

        public static final int current_evnelor = 2131362562;

        public static final int pager_header = 2131364231;

        public static final int description = 2131362636;

        public static final int status = 2131364938;

        public static final int sando_container = 2131364641;

        public static final int track_result = 2131365296;

        public static final int track_pick_btn = 2131365295;

        public static final int close_window = 2131362458;

        public static final int mirror = 2131363715;

        public static final int tag = 2131364998;

        public static final int layermanager_penetrate_webview_container_id = 2131363406;

        public static final int layermanager_canvas_innerview_id = 2131363405;

        public static final int layermanager_viewmodel_page_id = 2131363407;

        public static final int layermanager_viewmodel_view_id = 2131363408;

        public static final int evnelor_trigger_tracking_service_id = 2131364295;

        public static final int item_touch_helper_previous_elevation = 2131363294;

        public static final int evnelor_augmentedview_record_tag_id = 2131364290;
    }

    public static final class layout {
        public static final int console_body = 2131558666;

        public static final int console_choose_log_tag = 2131558667;

        public static final int console_drop_down_item = 2131558668;

        public static final int console_log = 2131558669;

        public static final int console_native_data = 2131558670;

        public static final int console_evnelor_info = 2131558671;

        public static final int console_spinner_text = 2131558672;

        public static final int console_tools = 2131558674;

        public static final int console_window = 2131558675;

        public static final int pop_layer_container = 2131559395;

        public static final int pop_layer_sando_layer = 2131559396;

    }

    public static final class string {
        public static final int window_icon = 2131888285;

        public static final int corner = 2131886622;

        public static final int max_window = 2131887005;

        public static final int min_window = 2131887038;

        public static final int close_window = 2131886548;

        public static final int evnelor_version = 2131887276;
    }

    public static final class styleable {
        public static final int RecyclerView_layoutManager = 8;

        public static final int RecyclerView_spanCount = 10;

        public static final int RecyclerView_reverseLayout = 9;

        public static final int RecyclerView_stackFromEnd = 11;

        public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130969108,
                2130969109, 2130969110, 2130969111, 2130969112, 2130969282, 2130969724,
                2130969828, 2130969901};

        public static final int RecyclerView_android_descendantFocusability = 2;

        public static final int RecyclerView_fastScrollEnabled = 3;

        public static final int RecyclerView_android_orientation = 0;

        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

        public static final int RecyclerView_android_clipToPadding = 1;
    }
}
