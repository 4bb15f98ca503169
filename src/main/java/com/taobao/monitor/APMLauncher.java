package com.taobao.monitor;

import android.app.Application;

import com.taobao.monitor.procedure.Header;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The APM monitor's launcher. initParams (private: the app reaches it by reflection once the
 * device id is known) keeps the launch parameters (device id, app key, version, process, ttid,
 * channel) and puts them in the report Header.
 */
public class APMLauncher {

    public static final Map<String, String> params = new ConcurrentHashMap<>();

    public static volatile Application application;

    private static void initParams(Application app, Map<String, String> context) {
        application = app;
        if (context == null) {
            return;
        }
        for (Map.Entry<String, String> entry : context.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        Header.utdid = context.get("deviceId");
        Header.appKey = context.get("onlineAppKey");
        Header.appVersion = context.get("appVersion");
        Header.ttid = context.get("ttid");
        Header.channel = context.get("channel");
    }
}
