package com.taobao.monitor.terminator.impl;

import android.app.Activity;

/**
 * Page life as the monitor follows it: a page record starts when an activity is created, ends
 * when it pauses, and lifecycle steps are noted in between.
 */
public interface StageLifecycle {

    void start(Activity activity);

    void stop(Activity activity);

    void notifyLifecycle(Activity activity, String lifecycleType);
}
