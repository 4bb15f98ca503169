package com.taobao.monitor.adapter;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the APM for an app other than Taobao: keeps the app and its configs (deviceId,
 * onlineAppKey, appVersion, process, ttid, channel).
 */
public class OtherAppApmInitiator {
    public static Application application;
    public static final Map<String, Object> configs = new HashMap<>();

    public void init(Application application, Map<String, Object> params) {
        OtherAppApmInitiator.application = application;
        if (params != null) {
            configs.putAll(params);
        }
    }
}
