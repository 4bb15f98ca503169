package com.tmall.android.dai.internal.compute;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.tmall.android.dai.DAICallback;
import com.tmall.android.dai.DAIError;
import com.tmall.android.dai.compute.DAIComputeService;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelTrigger;
import com.tmall.android.dai.model.DAIModelTriggerType;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Keeps the registered models and their computers, queues compute tasks by priority for the
 * compute threads, and answers callbacks.
 */
public class ComputeServiceImpl implements DAIComputeService {

    public static final String TAG = "ComputeServiceImpl";

    /** The model is not registered. */
    public static final int ERROR_MODEL_NOT_REGISTERED = 201;
    /** The model is cooling down in the black list. */
    public static final int ERROR_MODEL_IN_BLACKLIST = 202;

    /** How long a model stays in the black list. */
    public static final long BLACKLIST_MILLIS = 10 * 60 * 1000;

    private final Map<String, DAIModel> models = new ConcurrentHashMap<>();
    private final Map<String, DAIModel> updateModels = new ConcurrentHashMap<>();
    private final Map<String, Computer> computers = new ConcurrentHashMap<>();
    private final Map<String, Long> blackList = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<TaskPriority, PriorityBlockingQueue<ComputeTask>> waitingTasks =
            new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ComputeServiceImpl() {
        for (TaskPriority priority : TaskPriority.values()) {
            waitingTasks.put(priority, new PriorityBlockingQueue<ComputeTask>());
        }
    }

    @Override
    public Collection<DAIModel> getRegisteredModels() {
        return models.values();
    }

    @Override
    public DAIModel getRegisteredModel(String modelName) {
        return modelName == null ? null : models.get(modelName);
    }

    @Override
    public DAIModel getAndRemoveModel(String modelName) {
        return modelName == null ? null : updateModels.remove(modelName);
    }

    @Override
    public Set<DAIModel> getTriggerModels(DAIModelTriggerType type) {
        Set<DAIModel> result = new HashSet<>();
        for (DAIModel model : models.values()) {
            for (DAIModelTrigger trigger : model.getTriggers()) {
                if (trigger.getType() == type) {
                    result.add(model);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A model already registered under the name is replaced when its next run prepares (see
     * Computer.prepare), so a running version is not swapped under its task.
     */
    @Override
    public void registerModel(DAIModel model) {
        if (model == null || model.getName() == null) {
            return;
        }
        if (models.containsKey(model.getName())) {
            updateModels.put(model.getName(), model);
            LogUtil.logDAndReport(TAG, "模型" + model.getName() + " 待更新");
            return;
        }
        registerModelInternal(false, model);
    }

    @Override
    public void registerModelInternal(boolean internal, DAIModel model) {
        models.put(model.getName(), model);
        computers.put(model.getName(), new PythonComputer(model));
        LogUtil.logDAndReport(TAG, "模型" + model.getName() + " 已注册, internal=" + internal);
    }

    @Override
    public void unregisterModel(String modelName) {
        if (modelName == null) {
            return;
        }
        models.remove(modelName);
        updateModels.remove(modelName);
        computers.remove(modelName);
    }

    @Override
    public void addComputeTask(String modelName, Map<String, Object> params, TaskPriority priority, DAICallback callback) {
        DAIModel model = getRegisteredModel(modelName);
        if (model == null) {
            notifyCallbackError(true, callback, new DAIError(ERROR_MODEL_NOT_REGISTERED, modelName));
            return;
        }
        Long until = blackList.get(modelName);
        if (until != null) {
            if (until > System.currentTimeMillis()) {
                notifyCallbackError(model.isCallBackonAayncThread(), callback, new DAIError(ERROR_MODEL_IN_BLACKLIST, modelName));
                return;
            }
            blackList.remove(modelName);
        }
        ComputeTask task = new ComputeTask(modelName, params == null ? null : new HashMap<>(params),
                priority == null ? model.getRuningPriority() : priority, null);
        task.callback = new DAICallbackWrapper(task, callback);
        task.async = model.isCallBackonAayncThread();
        waitingTasks.get(task.priority).offer(task);

        int total = 0;
        for (PriorityBlockingQueue<ComputeTask> queue : waitingTasks.values()) {
            total += queue.size();
        }
        Analytics.monitorTaskAndDisk(total, waitingTasks.get(TaskPriority.HIGH).size(),
                SdkContext.getInstance().getSdkResourceCtrlConfig());

        ComputeThreadMgr mgr = ComputeThreadMgr.getInstance();
        mgr.init();
        // LOW tasks have no threads of their own; the NORMAL threads take them.
        mgr.notifyTaskAdded(mgr.isAvailableThread(task.priority) ? task.priority : TaskPriority.NORMAL);
    }

    /**
     * A thread takes from its own priority's queue, and a NORMAL thread also from LOW.
     */
    @Override
    public Pair<ComputeTask, Computer> peekTask(TaskPriority priority, long timeoutMillis, ComputeThread computeThread) {
        while (true) {
            ComputeTask task = waitingTasks.get(priority).poll();
            if (task == null && priority == TaskPriority.NORMAL) {
                task = waitingTasks.get(TaskPriority.LOW).poll();
            }
            if (task == null) {
                return null;
            }
            Computer computer = computers.get(task.modelName);
            if (computer == null) {
                task.callback.onError(new DAIError(ERROR_MODEL_NOT_REGISTERED, task.modelName));
                continue;
            }
            if (computeThread != null) {
                computeThread.setCrrrentTask(task);
            }
            return Pair.create(task, computer);
        }
    }

    @Override
    public Computer getModelComputer(String modelName) {
        return modelName == null ? null : computers.get(modelName);
    }

    @Override
    public void removeTask(ComputeTask task) {
        if (task != null) {
            waitingTasks.get(task.priority).remove(task);
        }
    }

    @Override
    public void addToBlackList(String modelName) {
        blackList.put(modelName, System.currentTimeMillis() + BLACKLIST_MILLIS);
    }

    /**
     * An async answer comes on the calling thread, any other on the main thread.
     */
    @Override
    public void notifyCallbackError(boolean async, final DAICallback callback, final DAIError error) {
        if (callback == null) {
            return;
        }
        if (async) {
            callback.onError(error);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }

    @Override
    public void notifyCallbackSuccess(boolean async, final DAICallback callback, final Map outputs) {
        if (callback == null) {
            return;
        }
        if (async) {
            callback.onSuccess(outputs);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(outputs);
                }
            });
        }
    }

    @Override
    public ConcurrentHashMap<TaskPriority, PriorityBlockingQueue<ComputeTask>> getWaitingTasks() {
        return waitingTasks;
    }
}
