/*
 * Mirrors the app's activity back stack as a list of weak references, bottom first and top last.
 * pushToActivityStack appends and popFromActivityStack removes entries; before a launch,
 * handleActivityStack emulates single-top and clear-top behaviour on this list, finishing
 * activities above an existing target and adding FLAG_ACTIVITY_SINGLE_TOP to the intent. Weak
 * references let activities be collected, so entries can hold null.
 */
package com.taobao.update.activitymanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStackManager {

    public static ActivityStackManager sInstance;
    
    public synchronized static ActivityStackManager getInstance() {
        if(sInstance == null) {
            sInstance =  new ActivityStackManager();
        }
        return sInstance;
    }
    
    /**
     * Entries whose activity has been collected stay in the list and still count toward its size.
     */
    public List<WeakReference<Activity>> activityList = new ArrayList<>();

    /**
     * Finishes every live activity not already finishing; a failure stops the loop, but the list
     * is still cleared afterwards.
     */
    public void clearActivityStack() {
        try {
            for (WeakReference<Activity> ref : activityList) {
                if (ref != null && ref.get() != null && !ref.get().isFinishing()) {
                    ref.get().finish();
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        // After this call activityList is empty, and the manager stays usable for new activities.
        activityList.clear();
    }
   

    /**
     * For singleTask, singleInstance or CLEAR_TOP, the lowest live entry of the target class is
     * found and everything above it is finished and dropped. Example: stack A,B,C with target B
     * and CLEAR_TOP gives i=1, finishes C and leaves A,B. A target not on the stack changes
     * nothing.
     */
    public void handleActivityStack(String targetClassName, Intent targetIntent, int intentFlag, int launchMode) {

        String topPageClassName = null;

        if (activityList.size() > 0) {
            WeakReference<Activity> topRef = activityList.get(activityList.size() - 1);
            if (topRef != null && topRef.get() != null) {
                topPageClassName = topRef.get().getClass().getName();
            }
        }

        // An empty stack or a collected top leaves topPageClassName null, which never equals a
        // non-null target.
        if (TextUtils.equals(topPageClassName, targetClassName)
                && (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || ((intentFlag & Intent.FLAG_ACTIVITY_SINGLE_TOP) == Intent.FLAG_ACTIVITY_SINGLE_TOP))) {
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || ((intentFlag & Intent.FLAG_ACTIVITY_CLEAR_TOP) == Intent.FLAG_ACTIVITY_CLEAR_TOP)) {

            boolean isContainsInStack = false;
            int i = 0;
            for (; i < activityList.size(); i++) {
                WeakReference<Activity> ref = activityList.get(i);
                if (ref != null && ref.get() != null &&
                        ref.get().getClass().getName().equals(targetClassName)) {
                    isContainsInStack = true;
                    break;
                }
            }

            if (isContainsInStack) {
                for (WeakReference<Activity> ref : activityList.subList(i + 1, activityList.size())
                        ) {   //isContains = true 本身不需要finish
                    if (ref != null && ref.get() != null) {
                        ref.get().finish();
                    }
                }
                // Clearing the sub-list view removes those entries from activityList itself.
                activityList.subList(i + 1, activityList.size()).clear();
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }
    }
   

    public void pushToActivityStack(Activity activity) {
        activityList.add(new WeakReference<>(activity));
    }

    /**
     * Matches by identity; entries whose activity has been collected are not removed.
     */
    public void popFromActivityStack(Activity activity) {
        for (int i = 0; i < activityList.size(); i++) {
            WeakReference<Activity> ref = activityList.get(i);
            if (ref != null && ref.get() != null && ref.get() == activity) {
                activityList.remove(ref);
            }
        }
    }
    

    public boolean isActivityStackEmpty() {
        return (activityList.size() == 0);
    }
    

    public int sizeOfActivityStack() {
        return activityList.size();
    }

    /**
     * Returns null when the list is empty or the top reference is cleared; it does not fall back
     * to lower entries.
     */
    public Activity peekTopActivity() {
        if (null != activityList && activityList.size() > 0) {
            WeakReference<Activity> wref = activityList.get(activityList.size() - 1);
            if (null != wref) {
                Activity target = wref.get();
                if (null != target) {
                    return target;
                }
            }
        }
        return null;
    }

}
