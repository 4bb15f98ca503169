package com.taobao.monitor.adapter;

import android.app.Application;

import java.util.Map;

/**
 * The second step of the APM start; it runs after OtherAppApmInitiator and marks the APM as
 * started.
 */
public class TBAPMAdapterLauncherPart2 {
    public static boolean started;

    public void init(Application application, Map<String, Object> params) {
        started = OtherAppApmInitiator.application != null;
    }
}
