/*
 * Follows activity lifecycle callbacks to keep a stack of created activities, the latest started
 * and resumed ones, and a count of started activities. When the count goes from 0 to 1,
 * onForeground fires on each listener; when it falls back to 0, onBackground fires, so
 * isForeground tells whether any activity is started. Listeners live in a copy-on-write list, so
 * adding or removing one during a notification does not disturb the loop in progress.
 */
package app.util3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taobao.tao.log.TLog;

import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util2.CollectionUtils;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static ActivityTracker instance = null;
    public Activity startedActivity;
    public Activity resumedActivity;

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * Activities in creation order. onActivityDestroyed removes each one wherever it sits, not
     * only from the top.
     */
    public Stack<Activity> activityStack = new Stack();
    /**
     * app state
     */
    public int startedCount = 0;
    public CopyOnWriteArrayList<ForegroundListener> listeners = new CopyOnWriteArrayList();

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    @Nullable
    public Activity getTopActivity() {
        // Prefers the most recently started activity. Once that one is destroyed, it falls back to
        // the most recently created activity still alive, or null if there is none.
        if(null != startedActivity){
            return startedActivity;
        }else if(activityStack != null && !activityStack.isEmpty()){
            return activityStack.peek();
        }
        return null;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activityStack.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivity = activity;
        // The count is clamped at zero before the check, so an earlier unmatched stop cannot leave
        // it negative and suppress the foreground event.
        if (startedCount < 0) {
            startedCount = 0;
        }

        if (startedCount == 0) {
            TLog.logi("Framework", "ActivityInfo", "onAppEnterForeground, activity: " + activity.getComponentName());
            for (ForegroundListener listener : listeners) {
                if (listener != null) {
                    listener.onForeground();
                }
            }
        }
        // Incremented after the check, so only a start at count 0 triggers foreground. Example: A
        // starts (0 to 1, foreground), B starts (1 to 2), A stops (2 to 1), B stops (1 to 0,
        // background).
        ++startedCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing an activity that is no longer the recorded one leaves the current record in
        // place.
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedCount;
        if (startedCount == 0) {
            TLog.logi("Framework", "ActivityInfo", "onAppEnterBackground, activity: " + activity.getComponentName());
            for (ForegroundListener listener : listeners) {
                if (listener != null) {
                    listener.onBackground();
                }
            }
        }
        // Clamped after the check, so a stop at count 0 goes to -1, fires no background event, and
        // resets to 0.
        if (startedCount < 0) {
            startedCount = 0;
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (startedActivity == activity) {
            startedActivity = null;
        }
        activityStack.remove(activity);
    }

    /**
     * foreground listener
     */
    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    /**
     * @return current resume activity
     */
    @Nullable
    public Activity getResumedActivity() {
        return resumedActivity;
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    /**
     * @return if app is in foreground
     */
    public boolean isForeground() {
        return startedCount > 0;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

}
