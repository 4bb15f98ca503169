package com.tmall.android.dai.compute;

import android.util.Pair;

import com.tmall.android.dai.DAICallback;
import com.tmall.android.dai.DAIError;
import com.tmall.android.dai.internal.compute.ComputeTask;
import com.tmall.android.dai.internal.compute.ComputeThread;
import com.tmall.android.dai.internal.compute.Computer;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelTriggerType;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 模型管理服务
 * 资源准备好后，会通过该服务进行模型推理
 */
public interface DAIComputeService {

    /**
     * 获取所有注册模型（未消费的）
     *
     * @return 注册可用模型
     */
    Collection<DAIModel> getRegisteredModels();

    /**
     * 获取已注册可用模型
     *
     * @param modelName 实体唯一名称
     */
    DAIModel getRegisteredModel(String modelName);

    /**
     * 获取并删除消费模型
     */
    DAIModel getAndRemoveModel(String modelName);

    /**
     * 获取要更新的模型
     *
     * @param dataCenterStatus 要更新的datacenter状态
     */
    Set<DAIModel> getTriggerModels(DAIModelTriggerType dataCenterStatus);

    /**
     * 注册模型（提供给宿主使用）
     *
     * @param model 被注册的模型实体
     */
    void registerModel(DAIModel model);

    /**
     * 注册模型（注册一些系统内部模型）
     *
     * @param internal true 系统内部
     * @param model    被注册的模型实体
     */
    void registerModelInternal(boolean internal, DAIModel model);

    /**
     * 取消注册模型
     *
     * @param modelName 实体唯一名称
     */
    void unregisterModel(String modelName);

    /**
     * 添加计算Task
     *
     * @param modelName 模型名称
     * @param params    模型请求参数。
     * @param priority  计算Thread优先级
     * @param callback  执行结果回调
     */
    void addComputeTask(String modelName, Map<String, Object> params, TaskPriority priority, DAICallback callback);

    /**
     * Peek计算任务
     *
     * @param priority      期望优先级
     * @param timeoutMillis Peek超时时间
     * @param computeThread 执行该Task的计算线程
     * @return Pair<Task, Computer> ：Task及Task所属引擎
     */
    Pair<ComputeTask, Computer> peekTask(TaskPriority priority, long timeoutMillis, ComputeThread computeThread);

    /**
     * 获取模型的所属引擎
     *
     * @param modelName 模型名称
     * @return 该模型引擎
     */
    Computer getModelComputer(String modelName);

    /**
     * 移除模型引擎的特定Task
     *
     * @param task Task
     */
    void removeTask(ComputeTask task);

    /**
     * 将模型加入冷却池
     *
     * @param modelName 模型名称
     */
    void addToBlackList(String modelName);

    /**
     * 模型执行异常回调
     */
    void notifyCallbackError(boolean klog, DAICallback callback, DAIError error);

    /**
     * 模型执行成功回调
     */
    void notifyCallbackSuccess(boolean klog, DAICallback callback, Map outputs);

    /**
     * 获取当前所有等待Task（debug）
     *
     * @return 所有等待中的Task
     */
    ConcurrentHashMap<TaskPriority, PriorityBlockingQueue<ComputeTask>> getWaitingTasks();

    /**
     * Priority levels for compute tasks, used as keys of the waiting-task map returned by
     * getWaitingTasks. Each level carries an int weight; a larger value means higher priority, so
     * HIGH (10) outranks NORMAL (8), which outranks LOW (1).
     */
    enum TaskPriority {

        /**
         * The gaps are uneven: NORMAL sits two steps below HIGH but seven above LOW. Code that
         * compares weights numerically, rather than by enum order, depends on these exact numbers.
         */
        HIGH(10),
        NORMAL(8),
        LOW(1);

        // int value
        public final int value;

        // constructor
        TaskPriority(int value) {
            // Weight is fixed per constant and public, so callers may read the field directly or
            // through getValue with the same result.
            this.value = value;
        }

        // Accessor
        public int getValue() {
            return this.value;
        }
    }

}
