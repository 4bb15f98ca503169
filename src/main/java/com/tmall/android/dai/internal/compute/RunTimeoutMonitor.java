package com.tmall.android.dai.internal.compute;

import com.tmall.android.dai.compute.DAIComputeService;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.model.DAIModel;

import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Reports tasks that run, or wait, longer than their model's timeout. Each task is reported once.
 */
public class RunTimeoutMonitor implements Runnable {

    /** Used when a model names no timeout. */
    public static final long DEFAULT_TIMEOUT = 60 * 1000;

    private final java.util.Set<ComputeTask> reported =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<ComputeTask, Boolean>());

    private static long timeoutOf(String modelName) {
        DAIModel model = SdkContext.getInstance().getModelComputeService().getRegisteredModel(modelName);
        return model != null && model.getTimeout() > 0 ? model.getTimeout() : DEFAULT_TIMEOUT;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        for (Map.Entry<ComputeThread, ComputeTask> entry : ComputeThreadMgr.getInstance().getRuningTask().entrySet()) {
            ComputeTask task = entry.getValue();
            if (task.runTime > 0 && now - task.runTime > timeoutOf(task.modelName) && reported.add(task)) {
                Analytics.taskRunTimeout(task.toString());
            }
        }
        for (PriorityBlockingQueue<ComputeTask> queue
                : SdkContext.getInstance().getModelComputeService().getWaitingTasks().values()) {
            for (ComputeTask task : queue) {
                if (now - task.queueTime > timeoutOf(task.modelName) && reported.add(task)) {
                    Analytics.taskWaitTimeout(task.toString());
                }
            }
        }
    }
}
