package com.taobao.monitor.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.taobao.application.common.ApmManager;
import com.taobao.monitor.impl.common.Global;
import com.taobao.monitor.impl.logger.Logger;
import com.taobao.monitor.impl.processor.launcher.PageList;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the APM in an app other than Taobao: keeps the app's configs (device id, app key,
 * version, process, ttid, channel), passes activity steps to the APM listeners and logs how long
 * each watched page takes from create to resume.
 */
public class OtherAppApmInitiator {

    private static final Map<String, Object> configs = new HashMap<>();

    public void init(Application application, Map<String, Object> params) {
        if (params != null) {
            configs.putAll(params);
        }
        Global.instance().setContext(application);
        ApmManager.attach(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private final Map<Activity, Long> created = new HashMap<>();

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!PageList.isBlackPage(activity.getClass().getName())) {
                    created.put(activity, SystemClock.uptimeMillis());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Long start = created.remove(activity);
                if (start != null) {
                    Logger.i("OtherAppApmInitiator", activity.getClass().getName(), " visible after ",
                            SystemClock.uptimeMillis() - start, "ms");
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                created.remove(activity);
            }
        });
    }
}
