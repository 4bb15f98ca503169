package com.taobao.apm.monitor.fragments;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registers an ActivityLifecycleCallbacksCompat with the platform. Two wrappers of the same callback
 * are equal, so a new wrapper unregisters the one registered before.
 */
public class ActivityLifecycleCallbacksWrapper implements Application.ActivityLifecycleCallbacks {
    public final ActivityLifecycleCallbacksCompat callback;

    public ActivityLifecycleCallbacksWrapper(ActivityLifecycleCallbacksCompat callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        callback.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        callback.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        callback.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        callback.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        callback.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        callback.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        callback.onActivityDestroyed(activity);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ActivityLifecycleCallbacksWrapper
                && ((ActivityLifecycleCallbacksWrapper) o).callback == callback;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(callback);
    }
}
