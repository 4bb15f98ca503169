package app.router.rule;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.lifecycle.LifecycleCallbacksAdapter;

import java.lang.ref.WeakReference;

/**
 * Keeps the router's current Activity (the last one created or resumed, until it is destroyed) and
 * the Application it was started with, so a route can start from the screen the user is on.
 */
public class ActivityTracker extends LifecycleCallbacksAdapter {
    public static ActivityTracker instance;
    public Application application;
    public WeakReference<Activity> current;

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * Registers once; later calls with the same Application do nothing.
     */
    public void init(Application application) {
        if (application == null || this.application == application) {
            return;
        }
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    public Context getApplicationContext() {
        return application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }
}
