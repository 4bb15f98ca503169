/*
 * Follows Android activity lifecycle callbacks, keeping a stack of created activities, the most
 * recently started one and a count of started activities. When that count goes from 0 to 1, every
 * non-null listener gets onForeground, and when it falls back to 0 they get onBackground.
 * getCurrentActivity prefers the last started activity and falls back to the top of the stack.
 * getInstance lazily creates one shared instance.
 */
package app.ui.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static ActivityTracker instance;

    public Activity currentActivity;
    public Stack<Activity> activityStack = new Stack<>();
    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero is what listeners
     * treat as background.
     */
    public int startedCount = 0;
    public ArrayList<ForegroundListener> listeners = new ArrayList<>();

    public static ActivityTracker getInstance() {

        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // The check comes before the increment, so only the start that takes the count from 0 to 1
        // notifies; starts while another activity is already started don't.
        if(startedCount == 0) {
            for (int i = 0; i < CollectionUtils.sizeOf(listeners); i++) {
                if (listeners.get(i) != null) {
                    listeners.get(i).onForeground();
                }
            }
        }
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if(startedCount == 0) {
            for (int i = 0; i < CollectionUtils.sizeOf(listeners); i++) {
                if (listeners.get(i) != null) {
                    listeners.get(i).onBackground();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // currentActivity is cleared only if it is the activity being destroyed; a stopped but
        // living activity stays current.
        if (currentActivity == activity) {
            currentActivity = null;
        }

        // Stack.remove drops the first matching element, so the stack keeps only activities that
        // have not been destroyed.
        activityStack.remove(activity);
    }

    /**
     * Once the current activity is destroyed, the most recently created activity still on the
     * stack is returned instead; null when the stack is empty too.
     */
    @Nullable
    public Activity getCurrentActivity() {
        if (currentActivity != null) {
            return currentActivity;
        }

        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.peek();
        }

        return null;
    }

    public interface ForegroundListener {
        void onForeground();
        void onBackground();
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

}
