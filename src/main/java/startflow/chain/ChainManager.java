/*
 * Runs one shared, ordered list of flow steps one at a time against a weakly held activity. Steps
 * are added before begin, which stores the listener and calls onNext; onNext advances stepIndex
 * and starts the next step. Steps call back onNext or onCancel, and activity results reach the
 * current step through dispatchActivityResult. Finishing or cancelling notifies the listener and
 * then clears every step and all run state.
 */
package startflow.chain;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ChainManager implements FlowStep.StepCallback {

    private static ChainManager instance;

    public static ChainManager getInstance() {
        if (null == instance) {
            instance = new ChainManager();
        }
        return instance;
    }

    private ArrayList<FlowStep> steps = new ArrayList<FlowStep>();
    /**
     * Only steps added with a priority have an entry here.
     */
    private HashMap<FlowStep, Integer> priorities = new HashMap<>();
    /**
     * Priorities whose step has already started in this run; any later step with the same priority
     * is skipped.
     */
    private Set<Integer> usedPriorities = new HashSet<>();
    /**
     * -1 means no step yet; onNext increments before reading, so the first step is index 0.
     */
    private int stepIndex = -1;
    private ChainListener currentStep;
    private WeakReference<Activity> activityRef;

    private boolean running = false;


    public boolean addStep(FlowStep step) {
        // Steps cannot be added while a run is in progress.
        if (running) {
            return false;
        }
        steps.add(step);
        return true;
    }


    public boolean addStepWithPriority(FlowStep step, int priority) {
        if (addStep(step)) {
            priorities.put(step, priority);
            return true;
        }
        return false;
    }

    public int getStepCount() {
        return steps != null ? steps.size() : 0;
    }

    public void begin(Activity activity, ChainListener listener) {
        currentStep = listener;
        final Activity oldActivity = activityRef != null ? activityRef.get() : null;
        if (activity != oldActivity) {
            activityRef = new WeakReference<>(activity);
        }
        // An empty list, a null activity, or an index already on the last step ends the chain at
        // once. When already running, a second begin only replaces the listener and activity.
        if (steps.isEmpty() || stepIndex == steps.size() - 1 || activity == null) {
            finishChain();
        } else if (!running) {
            running = true;
            onNext();
        }
    }

    public void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        final Activity oldActivity = activityRef != null ? activityRef.get() : null;
        if (activity != oldActivity) {
            activityRef = new WeakReference<>(activity);
        }
        // An index outside the list means no step is current, so the chain is finished.
        if (stepIndex < 0 || stepIndex >= steps.size()) {
            finishChain();
        } else {
            // 通知上一步的结果
            FlowStep step = steps.get(stepIndex);
            if (step instanceof ActivityStep) {
                ((ActivityStep)step).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public synchronized void onNext() {
        ++stepIndex;
        Activity activity = activityRef.get();
        if (activity == null || stepIndex >= steps.size()) {
            finishChain();
        } else {
            FlowStep step = steps.get(stepIndex);
            Integer priority = priorities.get(step);

            // A step whose priority is already used, or whose start returns false, is skipped by
            // calling onNext again, which advances the index once more. E.g. steps A(1), B(1), C:
            // once A starts and calls back, B is skipped and C starts.
            if (priority != null) {
                if (!usedPriorities.contains(priority)) {
                    if (step.start(activity, this)) {
                        usedPriorities.add(priority);
                    } else {
                        onNext();
                    }
                } else {
                    onNext();
                    return;
                }
            } else {
                if (!step.start(activity, this)) {
                    onNext();
                }
            }
        }
    }

    @Override
    public void onCancel() {
        if (currentStep != null) {
            currentStep.onChainCancelled(activityRef != null ? activityRef.get() : null);
        }
        reset();
    }

    private void finishChain() {
        if (currentStep != null) {
            currentStep.onChainFinished(activityRef != null ? activityRef.get() : null);
        }
        reset();
    }

    /**
     * Registered steps are cleared too, so each run needs its steps added again.
     */
    private void reset() {
        currentStep = null;
        running = false;
        stepIndex = -1;
        usedPriorities.clear();
        steps.clear();
        priorities.clear();
    }

    public interface ChainListener {
        void onChainFinished(Activity activity);

        void onChainCancelled(Activity activity);
    }

}
