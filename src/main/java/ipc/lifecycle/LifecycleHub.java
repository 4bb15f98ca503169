package ipc.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the lifecycle state of the activities of every process (by process index), as the
 * dispatcher hands them over on the main thread: created, started, resumed, paused, stopped; a
 * destroyed activity is dropped. The saved state of an activity is kept beside it.
 */
public class LifecycleHub {
    public static final LifecycleHub INSTANCE = new LifecycleHub();

    public final Map<Activity, String> states = new LinkedHashMap<>();
    public final Map<Activity, Integer> processIndexes = new LinkedHashMap<>();
    public final Map<Activity, Bundle> savedStates = new LinkedHashMap<>();

    public static LifecycleHub getInstance() {
        return INSTANCE;
    }

    public void onActivityCreated(int processIndex, int pid, Activity activity, Bundle bundle) {
        set(processIndex, activity, "created");
        if (bundle != null) {
            savedStates.put(activity, bundle);
        }
    }

    public void onActivityStarted(int processIndex, int pid, Activity activity) {
        set(processIndex, activity, "started");
    }

    public void onActivityResumed(int processIndex, int pid, Activity activity) {
        set(processIndex, activity, "resumed");
    }

    public void onActivityPaused(int processIndex, int pid, Activity activity) {
        set(processIndex, activity, "paused");
    }

    public void onActivityStopped(int processIndex, int pid, Activity activity) {
        set(processIndex, activity, "stopped");
    }

    public void onActivitySaveInstanceState(int processIndex, int pid, Activity activity, Bundle bundle) {
        if (bundle == null) {
            savedStates.remove(activity);
        } else {
            savedStates.put(activity, bundle);
        }
    }

    public void onActivityDestroyed(int processIndex, int pid, Activity activity) {
        states.remove(activity);
        processIndexes.remove(activity);
        savedStates.remove(activity);
    }

    public void set(int processIndex, Activity activity, String state) {
        states.put(activity, state);
        processIndexes.put(activity, processIndex);
    }
}
