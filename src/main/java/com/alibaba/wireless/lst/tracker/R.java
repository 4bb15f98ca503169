package com.alibaba.wireless.lst.tracker;

public final class R {
    public static final class drawable {
        public static final int ic_launcher_background = 2131231516;
    }

    public static final class string {
        public static final int app_name = 2131886401;
    }
}
