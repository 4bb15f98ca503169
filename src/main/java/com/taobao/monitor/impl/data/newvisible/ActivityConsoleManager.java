/*
 * Registers for activity lifecycle events when constructed, and whenever an activity whose decor
 * view is a FrameLayout is created, builds an ActivityConsole and adds its text view to that
 * window, vertically centred. The console field is shared by the lifecycle callbacks and showInfo.
 * showInfo posts each text update to the main looper. Destroying the activity that owns the
 * current console clears the field, so later updates are dropped until another activity is
 * created.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;

/**
 * control Activity parent view
 */

public class ActivityConsoleManager implements IConsole, Apm.OnActivityLifecycleCallbacks {

    public ActivityConsole console = null;
    public final Handler handler;

    public ActivityConsoleManager() {
        // Bound to the main looper so text updates run on the UI thread whichever thread calls
        // showInfo.
        handler = new Handler(Looper.getMainLooper());
        ApmManager.addActivityLifecycle(this, true);
    }

    /**
     * 将ui添加到activity的decorView中
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        View view = activity.getWindow().getDecorView();

        if (view instanceof FrameLayout) {
            // Replaced on every created activity, so showInfo always targets the most recently
            // created one until it is destroyed.
            console = new ActivityConsole(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Only vertical gravity is set, so horizontally the view stays at the decor view's
            // left edge.
            layoutParams.gravity = Gravity.CENTER_VERTICAL;

            ((FrameLayout) view).addView(console.textView(), layoutParams);
        }
    }

    @Override
    public void showInfo(final String value) {
        if (console != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The field is read again on the UI thread because the owning activity can be
                    // destroyed between posting and running, in which case the text is dropped.
                    ActivityConsole current = console;
                    if (current != null) {
                        current.showInfo(value);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The console view's root is compared with this activity's decor view, so destroying an
        // older activity leaves the console of a newer one in place.
        if (console != null && console.textView().getRootView() == activity.getWindow().getDecorView()) {
            console = null;
        }
    }
}
