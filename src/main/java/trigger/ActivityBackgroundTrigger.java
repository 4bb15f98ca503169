/*
 * Starts a loaded-class check once the app has gone to the background. It tracks started
 * activities by their toString. When the last one stops after at least one start, it posts a
 * delayed check on its own handler thread, and any new start cancels that check. The check
 * enforces a minimum gap between runs and unregisters everything after triggerLimit runs. start()
 * must be called to register the lifecycle callbacks.
 */
package trigger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import daldefen.core.util.log.Log;

import java.util.HashSet;
import java.util.Set;

import daldefen.core.DaldeFen;

public class ActivityBackgroundTrigger implements CheckTrigger, Application.ActivityLifecycleCallbacks {
    public final Application application;

    public final long triggerDelayMillis;
    public final long minTriggerMillis;
    /**
     * Starts at 0, so the first check always passes the gap test.
     */
    public long lastTriggerTime = 0;
    public final int triggerLimit;
    public int triggerCount = 0;
    public final Handler handler;
    public final HandlerThread handlerThread;
    public boolean started;
    /**
     * Holds the toString keys of activities that are currently started; an empty set means none
     * are visible.
     */
    public final Set<String> activities = new HashSet<String>();

    public ActivityBackgroundTrigger(Application app) {
        // Defaults: a 10 s delay, a 30-minute minimum gap and a single trigger.
        this(app, 10, 30 * 60, 1);
    }

    public ActivityBackgroundTrigger(Application app, long delaySeconds, long minSeconds, int limit) {
        application = app;
        // Seconds are turned into milliseconds here; for example, 10 s gives 10000 ms.
        triggerDelayMillis = 1000 * delaySeconds;
        minTriggerMillis = 1000 * minSeconds;
        triggerLimit = limit;
        handlerThread = new HandlerThread("daldefen-background-trigger");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void start() {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Removes the lifecycle callbacks and stops the handler thread; quitSafely requires API level
     * 18.
     */
    @TargetApi(18)
    public void unregister() {
        application.unregisterActivityLifecycleCallbacks(this);
        handlerThread.quitSafely();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Removing the pending check means that returning to the foreground within the delay
        // cancels it.
        started = true;
        activities.add(activity.toString());
        handler.removeCallbacks(backgroundCheck);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activities.remove(activity.toString());
        // started stops a stop event that arrives before any start since registration from
        // scheduling a check.
        if (activities.size() == 0 && started) {
            Log.d("BackgroundCheckTrigger", "App is in background");
            // Removing before posting keeps at most one check pending.
            handler.removeCallbacks(backgroundCheck);
            handler.postDelayed(backgroundCheck, triggerDelayMillis);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public final Runnable backgroundCheck = new Runnable() {
        @Override
        public void run() {
            Log.d("BackgroundCheckTrigger", "On background, Trigger checking");
            long curr = System.currentTimeMillis();
            // Example: with a 30-minute gap, a check 10 minutes after the last run returns without
            // being counted.
            if(curr - lastTriggerTime < minTriggerMillis) {
                Log.d("BackgroundCheckTrigger", "Trigger time gap is little than minTriggerMillis, quit.");
                return;
            }

            lastTriggerTime = curr;
            ++triggerCount;
            // With the default limit of 1, the first counted check unregisters; a limit of 0 or
            // less never unregisters.
            if(triggerLimit > 0 && triggerCount >= triggerLimit) {
                Log.d("BackgroundCheckTrigger", "The final Trigger.");
                unregister();
            }

            // This runs on the handler thread, and it still runs for the final trigger after
            // unregister.
            DaldeFen.getInstance().checkLoadedClasses();
        }
    };
}
