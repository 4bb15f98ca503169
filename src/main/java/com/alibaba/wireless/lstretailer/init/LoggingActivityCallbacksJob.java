/*
 * Logs every activity lifecycle event for the whole app, but only after start has registered this
 * object with the Application. Each callback writes the same kind of info line through TLog under
 * MODULE and TAG. The line has the form [taskId/className] followed by an event label, so an
 * activity a.b.MainActivity in task 12 produces "[12/a.b.MainActivity] onCreate".
 */
package com.alibaba.wireless.lstretailer.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.tao.log.TLog;

import initengine.task.AppStartable;

public class LoggingActivityCallbacksJob implements Application.ActivityLifecycleCallbacks, AppStartable {

    /**
     * TAG goes in the second argument and MODULE in the first argument of every TLog.logi call
     * below.
     */
    public static final String TAG = "lifecycle";
    public static final String MODULE = "LoggingActivityCallbacks";

    @Override
    public void start(Application application) {
        // The Application keeps this object for its lifetime, so calling start twice would
        // register it twice and duplicate every log line.
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String name = activity.getClass().getName();
        TLog.logi(MODULE, TAG, "[" + activity.getTaskId() + "/" + name + "] onCreate");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String name = activity.getClass().getName();
        TLog.logi(MODULE, TAG, "[" + activity.getTaskId() + "/" + name + "] onStart");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String name = activity.getClass().getName();
        // Labels do not all match the callback names: resume, pause, stop and destroy log as
        // onResumed, onPaused, onStopped and onActivityDestroyed.
        TLog.logi(MODULE, TAG, "[" + activity.getTaskId() + "/" + name + "] onResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String name = activity.getClass().getName();
        TLog.logi(MODULE, TAG, "[" + activity.getTaskId() + "/" + name + "] onPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String name = activity.getClass().getName();
        TLog.logi(MODULE, TAG, "[" + activity.getTaskId() + "/" + name + "] onStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        String name = activity.getClass().getName();
        // Only the fact that state is being saved is logged; outState is not inspected.
        TLog.logi(MODULE, TAG, "[" + activity.getTaskId() + "/" + name + "] onSaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String name = activity.getClass().getName();
        TLog.logi(MODULE, TAG, "[" + activity.getTaskId() + "/" + name + "] onActivityDestroyed");
    }
}
