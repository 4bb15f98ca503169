package com.tmall.android.dai.internal.compute;

import com.tmall.android.dai.DAICallback;
import com.tmall.android.dai.compute.DAIComputeService;

import java.util.Map;

/**
 * One queued run of a model: its input, priority, callback and the times of its stages.
 * Tasks of higher priority come first, then older ones.
 */
public class ComputeTask implements Comparable<ComputeTask> {
    public String modelName;
    public Map<String, Object> inputData;
    public DAIComputeService.TaskPriority priority;
    public DAICallback callback;
    /** Answer on the compute thread rather than the main thread. */
    public boolean async;
    public volatile boolean finish;
    public boolean downloadOnly;
    public long queueTime;
    public long prepareTime;
    public long runTime;
    public long computeTime;
    public long callbackTime;

    public ComputeTask(String modelName, Map<String, Object> inputData,
                       DAIComputeService.TaskPriority priority, DAICallback callback) {
        this.modelName = modelName;
        this.inputData = inputData;
        this.priority = priority == null ? DAIComputeService.TaskPriority.NORMAL : priority;
        this.callback = callback;
        this.queueTime = System.currentTimeMillis();
    }

    public boolean isDownloadOnly() {
        return downloadOnly;
    }

    @Override
    public int compareTo(ComputeTask other) {
        if (priority.getValue() != other.priority.getValue()) {
            return other.priority.getValue() - priority.getValue();
        }
        return Long.compare(queueTime, other.queueTime);
    }

    @Override
    public String toString() {
        return "modelName=" + modelName + ",priority=" + priority + ",queueTime=" + queueTime;
    }
}
