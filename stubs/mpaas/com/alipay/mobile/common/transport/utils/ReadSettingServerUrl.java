package com.alipay.mobile.common.transport.utils;

import android.content.Context;

/**
 * Stand-in for mPaaS's ReadSettingServerUrl: the gateway url set in the debug settings, kept here
 * in memory; null when none is set.
 */
public class ReadSettingServerUrl {
    public static final ReadSettingServerUrl INSTANCE = new ReadSettingServerUrl();
    public volatile String gwfUrl;

    public static ReadSettingServerUrl getInstance() {
        return INSTANCE;
    }

    public String getGWFURL(Context context) {
        return gwfUrl;
    }

    public void setGWFURL(String url) {
        gwfUrl = url;
    }
}
