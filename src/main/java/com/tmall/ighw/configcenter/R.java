package com.tmall.ighw.configcenter;

public final class R {
    public static final class color {
        public static final int colorAccent = 0x7f060147;
        public static final int colorPrimary = 0x7f06014c;
        public static final int colorPrimaryDark = 0x7f06014d;
    }

    public static final class string {
        public static final int app_name = 0x7f120141;
    }
}
