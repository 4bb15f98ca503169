package com.taobao.monitor.adapter;

import android.app.Application;

import com.taobao.application.common.ApmManager;

import java.util.Map;

/**
 * The second part of the APM start: the app has started, so the launch listeners are told of a
 * cold launch (type 0) that has begun (status 0).
 */
public class TBAPMAdapterLauncherPart2 {

    public void init(Application application, Map<String, Object> params) {
        ApmManager.notifyLaunch(0, 0);
    }
}
