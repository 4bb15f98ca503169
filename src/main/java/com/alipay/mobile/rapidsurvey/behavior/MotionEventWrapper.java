package com.alipay.mobile.rapidsurvey.behavior;

import android.app.Activity;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

/**
 * A touch on a screen, handed to the behaviour engine with the Activity it happened in (when
 * known; the engine fills in the current one otherwise).
 */
public class MotionEventWrapper {
    public WeakReference<Activity> activityRf;
    public MotionEvent motionEvent;

    public MotionEventWrapper(Activity activity, MotionEvent motionEvent) {
        this.activityRf = activity == null ? null : new WeakReference<>(activity);
        this.motionEvent = motionEvent;
    }
}
