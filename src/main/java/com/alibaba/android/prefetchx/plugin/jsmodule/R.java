package com.alibaba.android.prefetchx.plugin.jsmodule;

public final class R {
    public static final class drawable {
        public static final int weex_error=2131232615;
    }
    public static final class bool {
        public static final int weex_is_right_to_left=2131034125;
    }
}
