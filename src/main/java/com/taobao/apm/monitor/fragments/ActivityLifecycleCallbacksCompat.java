package com.taobao.apm.monitor.fragments;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks registered through LifecycleDispatcher; the platform calls reach
 * them through ActivityLifecycleCallbacksWrapper.
 */
public interface ActivityLifecycleCallbacksCompat {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
