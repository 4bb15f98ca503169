package com.taobao.android.dm.insight;

public final class R {

    public static final class bool {
        /**
         * alihaprotocol_test
         */
        public static final int alihaprotocol_test = 0x7f050004;
    }
}
