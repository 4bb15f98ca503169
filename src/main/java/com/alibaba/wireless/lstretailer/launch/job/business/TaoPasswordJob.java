/*
 * Initialises the password SDK with the app channel and checks the clipboard for a password at
 * start and on every return to the foreground. Activities in NO_DETECT_ACTIVITIES block detection:
 * when one is on top as the app comes forward, the check is deferred through mDetectOnNextPage and
 * runs on the next resumed activity that is allowed. The foreground listener and the lifecycle
 * callbacks share that flag.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.wireless.lstretailer.TaoPasswordDetector;
import com.alibaba.wireless.lstretailer.start.start.StartActivity;
import com.taobao.taopassword.init.TaoPasswordInit;

import initengine.task.AppStartable;
import app.tracking2.PageTracker;
import app.util3.ActivityTracker;
import app.util3.AppContext;

public class TaoPasswordJob implements AppStartable {
    /**
     * Matched by exact class, so subclasses of StartActivity are not excluded.
     */
    public static final Class[] NO_DETECT_ACTIVITIES = new Class[]{
            StartActivity.class
    };
    /**
     * Set when detection is deferred, cleared by onBackground and by the resume that runs the
     * deferred check.
     */
    public boolean mDetectOnNextPage = false;

    @Override
    public void start(Application app) {
        TaoPasswordInit.init(AppContext.getChannel());

        // At start the clipboard is read only when some activity is on top; otherwise a custom hit
        // records its absence and detection waits for the next foreground.
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        if (topActivity != null) {
            TaoPasswordDetector.detectClipboard();
        } else {
            PageTracker.HitBuilder customHitBuilders = PageTracker.newCustomHit("TaoPasswordJob");
            customHitBuilders.putProperty("msg", "topActivity is null");
            customHitBuilders.send2();
        }

        // Detection runs on each return to the foreground; going to the background drops any
        // deferred detection.
        ActivityTracker.getInstance().addListener(new ActivityTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                if (allowDetectOnPage(topActivity)) {
                    TaoPasswordDetector.detectClipboard();
                } else {
                    mDetectOnNextPage = true;
                }
            }

            @Override
            public void onBackground() {
                mDetectOnNextPage = false;
            }
        });

        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (mDetectOnNextPage) {
                    if (allowDetectOnPage(activity)) {
                        // Cleared before detecting, so later resumes in the same foreground
                        // session don't detect again.
                        mDetectOnNextPage = false;
                        TaoPasswordDetector.detectClipboard();
                    }
                }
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

            }
        });

    }

    /**
     * A null activity counts as allowed, so onForeground with no top activity detects at once
     * instead of deferring.
     */
    private boolean allowDetectOnPage(Activity activity) {
        if (activity == null) {
            return true;
        }

        for (Class klass : NO_DETECT_ACTIVITIES) {
            if (klass == activity.getClass()) {
                return false;
            }
        }

        return true;
    }

}
