/*
 * Tracks the app's activities through lifecycle callbacks so other code can find the activity on
 * screen and learn when the app moves between foreground and background. Created activities go on
 * a stack and leave it when destroyed, while the most recently started one is kept separately. A
 * count of started but not yet stopped activities decides foreground state: its move from 0 to 1
 * notifies each foreground listener of foreground, and its return to 0 notifies them of
 * background.
 */
package app.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityMonitor implements Application.ActivityLifecycleCallbacks{

    public static ActivityMonitor instance;
    public static ActivityMonitor getInstance(){
        if(null == instance){
            instance = new ActivityMonitor();
        }
        return instance;
    }

    public Activity currentActivity;
    public Stack<Activity> activityStack = new Stack<>();
    public int startedCount = 0;

    public ArrayList<ForegroundListener> foregroundListeners = new ArrayList<>();

    public ActivityMonitor(){

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.push(activity);

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;

        // Clamps a count left negative, so an extra stop cannot keep the next start from counting
        // as a return to the foreground.
        if(startedCount < 0){
            startedCount = 0;
        }

        // Only the first started activity fires onForeground; with one activity already started
        // the count is 1 and nothing fires.
        if(startedCount == 0) {
            for (int i = 0; i < CollectionUtils.sizeOf(foregroundListeners); i++) {
                if (null != foregroundListeners.get(i)) {
                    foregroundListeners.get(i).onForeground();
                }
            }
        }

        for(ActivityStartListener listener : activityListeners){
            listener.onActivityStart(activity);
        }

        // Incremented after notifying, so foreground listeners run while the count is still 0.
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
        // Example: two started activities give 2; stopping one leaves 1 with no callback, and
        // stopping the other reaches 0 and fires onBackground.
        startedCount--;
        if(startedCount == 0) {
            for (int i = 0; i < CollectionUtils.sizeOf(foregroundListeners); i++) {
                if (null != foregroundListeners.get(i)) {
                    foregroundListeners.get(i).onBackground();
                }
            }
        }

        if(startedCount < 0){
            startedCount = 0;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // currentActivity is not cleared on stop, only here, so it can name a stopped activity
        // that still exists.
        if(currentActivity == activity){
            currentActivity = null;
        }

        activityStack.remove(activity);
    }

    @Nullable
    public Activity getCurrentActivity(){
        // Falls back to the most recently created activity still alive when no started one is
        // recorded, and returns null when the stack is empty.
        if(null != currentActivity){
            return currentActivity;
        }
        if(null != activityStack && !activityStack.isEmpty()){
            return activityStack.peek();
        }
        return null;
    }

    public void addForegroundListener(ForegroundListener listener){
        foregroundListeners.add(listener);
    }

    public interface ForegroundListener{
        void onForeground();
        void onBackground();
    }

    /**
     * Initialized with the other fields before the constructor body runs, so onActivityStarted can
     * iterate it although it is declared last; these listeners hear every start, not only the
     * first.
     */
    public ArrayList<ActivityStartListener> activityListeners = new ArrayList<>();
    public interface ActivityStartListener{
        void onActivityStart(Activity activity);
    }
}
