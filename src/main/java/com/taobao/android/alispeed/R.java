package com.taobao.android.alispeed;

public final class R {
    public static final class bool {
        public static final int tbrest_test=0x7f05000b;
    }
    public static final class string {
        public static final int app_name=0x7f120141;
    }
}
