// Stand-in for the Taobao APM SDK (com.taobao.application.common): keeps the registered launch, event
// and activity listeners. There is no APM engine in this build to watch the app; a run or test reports
// launches and events with notifyLaunch/notifyEvent, activity steps reach the listeners once an
// Application is attached, and app preferences are kept in memory (putPreference).
package com.taobao.application.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApmManager {
    public static final List<Apm.OnAppLaunchListener> launchListeners = new CopyOnWriteArrayList<>();
    public static final List<IApmEventListener> eventListeners = new CopyOnWriteArrayList<>();
    public static final List<Apm.OnActivityLifecycleCallbacks> activityCallbacks = new CopyOnWriteArrayList<>();
    public static final Map<String, Object> preferences = new ConcurrentHashMap<>();
    private static Application attached;

    public static void addAppLaunchListener(Apm.OnAppLaunchListener listener) {
        launchListeners.add(listener);
    }

    public static void addApmEventListener(IApmEventListener listener) {
        eventListeners.add(listener);
    }

    public static void addActivityLifecycle(Apm.OnActivityLifecycleCallbacks callbacks, boolean onMainThread) {
        activityCallbacks.add(callbacks);
    }

    public static IAppPreferences getAppPreferences() {
        return new IAppPreferences() {
            @Override
            public int getInt(String key, int defaultValue) {
                Object value = preferences.get(key);
                return value instanceof Number ? ((Number) value).intValue() : defaultValue;
            }

            @Override
            public String getString(String key, String defaultValue) {
                Object value = preferences.get(key);
                return value != null ? String.valueOf(value) : defaultValue;
            }
        };
    }

    public static void putPreference(String key, Object value) {
        preferences.put(key, value);
    }

    public static void notifyLaunch(int launchType, int launchStatus) {
        for (Apm.OnAppLaunchListener listener : launchListeners) {
            listener.onLaunchChanged(launchType, launchStatus);
        }
    }

    public static void notifyEvent(int eventId) {
        for (IApmEventListener listener : eventListeners) {
            listener.onEvent(eventId);
        }
    }

    /** Passes the application's activity steps to the registered activity callbacks. */
    public static synchronized void attach(Application application) {
        if (attached != null || application == null) {
            return;
        }
        attached = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                for (Apm.OnActivityLifecycleCallbacks c : activityCallbacks) c.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (Apm.OnActivityLifecycleCallbacks c : activityCallbacks) c.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (Apm.OnActivityLifecycleCallbacks c : activityCallbacks) c.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (Apm.OnActivityLifecycleCallbacks c : activityCallbacks) c.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (Apm.OnActivityLifecycleCallbacks c : activityCallbacks) c.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                for (Apm.OnActivityLifecycleCallbacks c : activityCallbacks) c.onActivitySaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (Apm.OnActivityLifecycleCallbacks c : activityCallbacks) c.onActivityDestroyed(activity);
            }
        });
    }
}
