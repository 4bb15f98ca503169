/*
 * Base class for running one model: run drives a task through prepare, beforeComputer, compute,
 * afterComputer and destroy, and subclasses supply compute and destroy. prepare stamps the task
 * and starts any pending model update in the background. It then checks the Python core, the model
 * file and the resources, and returns a Result that later steps read and fill. afterComputer
 * records timings, commits analytics, calls the task's callback, stores a DAIModelStatus on the
 * model and enqueues models set to run after this one. Every reported duration is a difference of
 * task timestamps, so they must be set in this order.
 */
package com.tmall.android.dai.internal.compute;

import android.text.TextUtils;

import com.tmall.android.dai.DAIError;
import com.tmall.android.dai.compute.DAIComputeService;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.config.OrangeSwitchManager;
import com.tmall.android.dai.internal.downloader.Downloader;
import com.tmall.android.dai.internal.resource.ModelResourceManager;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.DAITaskExecutor;
import com.tmall.android.dai.internal.util.JsonUtil;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.Util;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelStatus;
import com.tmall.android.dai.model.DAIModelTrigger;
import com.tmall.android.dai.model.DAIModelTriggerAfterData;
import com.tmall.android.dai.model.DAIModelTriggerType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class Computer {

    public static final String TAG = "Computer";
    public DAIModel            model;                //模型信息。

    public Computer(DAIModel model) {
        this.model = model;
    }

    public DAIModel getModel() {
        return this.model;
    }

    /**
     * 如果存在该模型待更新的模型信息，异步检查并下载其资源文件后重新注册。
     */
    private void checkTodoUpdateRegister() {
        try {
            // The pending update is removed as it is read, so a later task does not handle it
            // again.
            final DAIModel updateModel = SdkContext.getInstance().getModelComputeService().getAndRemoveModel(getModelName());
            if (updateModel == null) {
                return;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Registers at once when the resource file check succeeds; otherwise the
                    // download runs first and re-registration follows only if it succeeds.
                    if (ModelResourceManager.checkModelResourceFile(updateModel)){
                        SdkContext.getInstance().getModelComputeService().registerModelInternal(true, updateModel);
                        return ;
                    }
                    LogUtil.logD(TAG, "current thread name:" + Thread.currentThread().getName());
                    boolean downloadRet = Downloader.getInstance().syncDownloadModelResourceFile(updateModel, true, false);
                    if (downloadRet) {
                        SdkContext.getInstance().getModelComputeService().registerModelInternal(true, updateModel);
                    } else {
                        LogUtil.logE(TAG, "model update failed:model res download failed");
                    }
                }
            };
            // The degrade switch moves the update onto the monitor thread, with no delay, instead
            // of the shared task executor; either way prepare does not wait for it.
            if(OrangeSwitchManager.getInstance().isDegradeToCommonThreadpool()){
                MonitorThread monitorThread = ComputeThreadMgr.getInstance().getMonitorThread();

                if(monitorThread != null){
                    monitorThread.executeTaskDelay(runnable, 0);
                }
            }else {
                DAITaskExecutor.getInstance().submit(runnable);
            }
        } catch (Throwable t) {
            LogUtil.logE(TAG, "checkTodoUpdateRegister failed", t);
        }
    }

    public abstract Result compute(ComputeTask task, Result result) throws Exception;

    public abstract void destroy(ComputeTask task);

    public void afterComputer(ComputeTask task, Result result) {
        // Both stamps get the same time, and callbackTime is stamped again after the callback, so
        // callback_time measures only the callback.
        task.computeTime = task.callbackTime = System.currentTimeMillis();
        //1.统计模型执行时间
        LogUtil.logDAndReport(TAG, "模型" + model.getName() + " 执行耗时:" + (task.computeTime - task.runTime) + "ms,总耗时:" + (task.computeTime - task.queueTime));
        // A null Result ends here, so no analytics, callback, status or triggered models follow.
        if (result == null) {
            return;
        }

        if (result.bSuccess) {
            //2.模型执行状态发送
            Analytics.commitSuccess("Business", "runModel");
        } else {
            Exception e = new DAIError(result.errorCode);
            String arg = String.format("modelName=%s,%s", this.model.getName(), e.getMessage());
            Analytics.commitFail("Business", "runModel", String.valueOf(result.errorCode), arg);
        }
        //3.执行带有回调模型的返回结果
        if (task.callback != null) {
            if (result.bSuccess) {
                SdkContext.getInstance().getModelComputeService().notifyCallbackSuccess(task.async, task.callback, result.bizOutput);
            } else {
                SdkContext.getInstance().getModelComputeService().notifyCallbackError(task.async, task.callback, new DAIError(result.errorCode));
            }
        }
        task.callbackTime = System.currentTimeMillis();
        //4.模型执行监控信息上传
        if (result.monitorOutput != null) {
            if (result.bSuccess) {
                result.monitorOutput.put("succeeded_count", 1.0);
                result.monitorOutput.put("failed_count", 0.0);
            } else {
                result.monitorOutput.put("succeeded_count", 0.0);
                result.monitorOutput.put("failed_count", 1.0);
            }

            //计算耗时信息
            result.monitorOutput.put("queue_time", (task.prepareTime - task.queueTime) * 1.0);
            result.monitorOutput.put("prepare_time", (task.runTime - task.prepareTime) * 1.0);
            result.monitorOutput.put("computer_time", (task.computeTime - task.runTime) * 1.0);
            result.monitorOutput.put("callback_time", (task.callbackTime - task.computeTime) * 1.0);
            result.monitorOutput.put("total_time", (task.callbackTime - task.queueTime) * 1.0);

            // 增加模型执行队列的信息上报
            result.monitorOutput.put("thread_level", this.model.getRuningPriority() == DAIComputeService.TaskPriority.HIGH ? 1.0 : 0.0);

            //当执行脚本的时候才会上传该日志
            if (result.isExecuteScript) {
                Analytics.modelRunMonitor(this.model, result);
            }
        } else {
            LogUtil.logD(TAG, "result == null, name:" + model.getName());
        }

        try {
            DAIModelStatus status = new DAIModelStatus();
            status.success = result.bSuccess;
            if (!result.bSuccess) {
                status.errorCode = result.errorCode;
                status.errorMsg = result.errrMsg;
            }
            // These are the same differences as the monitor values, multiplied by 1000: a
            // computer_time of 120 becomes an executeTime of 120000.
            status.scheduleTime = (task.prepareTime - task.queueTime) * 1000;
            status.prepareTime = (task.runTime - task.prepareTime) * 1000;
            status.executeTime = (task.computeTime - task.runTime) * 1000;
            status.postProcessTime = (task.callbackTime - task.computeTime) * 1000;
            status.totalRunTime = (task.callbackTime - task.queueTime) * 1000;
            status.input = task.inputData;
            status.output = result.bizOutput;
            status.vmErrorMsg = result.pyErrorMsg;
            // Records when preparation started, not when the callback ran.
            status.lastRunTime = Util.formateMillisTimeToDateStr(task.prepareTime);
            // 写入模型的状态信息。
            model.setStatus(status);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //5.如果有模型模型触发, 重新触发其他模型
        Set<DAIModel> triggerModels = SdkContext.getInstance().getModelComputeService().getTriggerModels(DAIModelTriggerType.After);
        if (triggerModels != null && triggerModels.size() > 0) {
            for (DAIModel daiModel : triggerModels) {
                // Skips this model so that a model cannot retrigger itself.
                if (TextUtils.equals(daiModel.getName(), this.model.getName())) {
                    continue;
                }

                for (DAIModelTrigger trigger : daiModel.getTriggers()) {
                    if (trigger.getType() != DAIModelTriggerType.After) {
                        continue;
                    }
                    // The data of an After trigger is cast to DAIModelTriggerAfterData; its model
                    // name is the model that must finish first.
                    String triggerModelName = ((DAIModelTriggerAfterData)trigger.getData()).getModelName();
                    if (TextUtils.equals(triggerModelName, this.model.getName())) {
                        // Queues a new run of the dependent model with no input, callback or extra
                        // arguments.
                        SdkContext.getInstance().getModelComputeService().addComputeTask(daiModel.getName(), null, null, null);
                    }
                }
            }
        }
    }

    public void beforeComputer(ComputeTask task, Result result) {
        task.runTime = System.currentTimeMillis();
        LogUtil.logDAndReport(TAG, "模型" + model.getName() + " 准备耗时:" + (task.runTime - task.prepareTime) + "ms");
        if (task.inputData != null) {
            // Removed from inputData so the inner arguments are neither passed on as model input
            // nor logged below.
            Object inputArgs = task.inputData.remove("__walle_inner_extend_args");
            if (inputArgs != null && inputArgs instanceof Map) {

                Map<String, Object> map = (Map<String, Object>)inputArgs;
                // String concatenation turns a missing name into the text "null".
                result.bizName = "" + map.get("_walle_bizname");
            }
        }
        // At this point bSuccess still reflects only the outcome of prepare.
        if (result.bSuccess) {
            if (LogUtil.isLogDebugEnable()) {
                LogUtil.logModelAndReport(TAG, "模型" + model.getName() + " 模型开始运行，输入数据：" + JsonUtil.toJson(task.inputData));
            }
        } else {
            if (LogUtil.isLogDebugEnable()) {
                LogUtil.logModelAndReport(TAG, "模型" + model.getName() + " 模型准备异常");
            }
        }
    }

    public String getModelName() {
        return this.model.getName();
    }

    public Result prepare(ComputeTask task) {
        Result result = new Result();
        // Starts as success. Each failed check below sets bSuccess false with its own error code
        // and returns at once, so the later checks are skipped.
        result.bSuccess = true;

        // queueTime is set before this method runs; prepareTime marks the end of queueing.
        task.prepareTime = System.currentTimeMillis();
        // 监控下模型的排队耗时
        LogUtil.logDAndReport(TAG, "模型" + model.getName() + "等待耗时" + (task.prepareTime - task.queueTime) + "ms");

        //执行异步升级操作
        checkTodoUpdateRegister();
        //执行模型的前处理操作
        if (!SdkContext.getInstance().isPythonLoader()) {
            LogUtil.logDAndReport(TAG, "模型" + model.getName() + " Python Core未加载");
            result.bSuccess = false;
            result.errorCode = 216;
            return result;
        }

        ModelResourceManager manager = new ModelResourceManager(model);
        /**
         * 2.检测模型文件
         */
        if (!Downloader.getInstance().syncDownloadModelFile(model, true, manager)) {
            LogUtil.logDAndReport(TAG, "模型" + model.getName() + " 模型文件check失败");
            result.bSuccess = false;
            result.errorCode = 203;
            return result;
        }
        /**
         * 3.检测模型资源（含模型资源文件）
         */
        if (null != model.getResource() && model.getResource().size() > 0) {
            if (!manager.prepareResource()) {
                LogUtil.logDAndReport(TAG, "模型" + model.getName() + " 模型资源文件check失败");
                result.bSuccess = false;
                result.errorCode = 208;
                return result;
            }
        }

        return result;
    }

    /**
     * 模型计算总流程
     */
    public void run(ComputeTask task) {
        try {
            /**
             * 1.执行模型前的准备工作,包括模型文件、模型资源文件和模型升级
             */
            Result result = this.prepare(task);
            /**
             * 2.模型执行前准备工作（包括打印日志，获取模型biz信息）
             */
            beforeComputer(task, result);

            // Download-only tasks stop after preparation, with no compute, afterComputer, destroy
            // or callback.
            if (task.isDownloadOnly()) {
                LogUtil.logDAndReport(TAG, "model&res file prepare :" + result.bSuccess);
                return;
            }

            // A failed prepare skips compute but still reaches afterComputer, so the callback gets
            // prepare's error code.
            if (result.bSuccess) {
                //3.执行模型计算
                result = this.compute(task, result);
            }
            //执行模型计算完后的操作
            this.afterComputer(task, result);
            //资源销毁
            this.destroy(task);

        } catch (Throwable t) {
            // An exception in any step ends the run here and skips the steps after it, destroy
            // included.
            t.printStackTrace();
        }
    }

    /**
     * 模型各阶段执行结果存在该类中
     */
    public static class Result {
        public String bizName;               // 返回的业务
        public int    errorCode;             // 错误码
        public String errrMsg;               // 错误信息
        public String pyErrorMsg;            // 脚本返回的错误信息
        public Map    bizOutput;             // 业务返回结果
        //模型执行信息监控
        public Map<String, Double> monitorOutput = new HashMap<>();
        /**
         * Defaults to false; prepare creates every Result that run uses and sets it to true.
         */
        public boolean             bSuccess      = false;
        //标识是否执行python脚本
        public boolean             isExecuteScript = false;
    }
}
