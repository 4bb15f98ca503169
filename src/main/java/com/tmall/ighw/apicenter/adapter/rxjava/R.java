package com.tmall.ighw.apicenter.adapter.rxjava;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f120141;
    }
}
