package com.alibaba.motu.tbrest;

public final class R {
    public static  final class bool{
        public static final int tbrest_test=com.alibaba.motu.tbrest.R.bool.spdy_anet_close_enable;
        public static final int spdy_anet_close_enable=0x7f05000b;
    }
}
