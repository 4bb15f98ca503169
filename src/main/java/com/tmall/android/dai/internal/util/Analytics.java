/*
 * Routes DAI monitoring to AppMonitor alarms, counters and stats under one module name, to UT
 * custom events, and, in debug runs, to an MTOP result submission. The stat helpers build a
 * DimensionValueSet and MeasureValueSet from a model, a compute result or a plain map. On its
 * first call, each helper registers its monitor point, guarded by a static flag, so the point's
 * dimensions and measures are declared before the first value is committed. Alarm helpers also
 * notify an optional static AnalyticsListener. Queue-size and disk-usage checks against configured
 * thresholds become sdk_exception_alarm failures.
 */
package com.tmall.android.dai.internal.util;

import android.content.Context;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.ta.utdid2.device.UTDevice;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.tmall.android.dai.DAIConfiguration;
import com.tmall.android.dai.DAIError;
import com.tmall.android.dai.WalleReporter;
import com.tmall.android.dai.compute.DAIComputeService;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.compute.Computer;
import com.tmall.android.dai.internal.config.Config;
import com.tmall.android.dai.internal.datachannel.DataChannelRequest;
import com.tmall.android.dai.internal.datachannel.DataSender;
import com.tmall.android.dai.internal.datachannel.MtopApi;
import com.tmall.android.dai.internal.datachannel.ReadDataResponse;
import com.tmall.android.dai.model.DAIModel;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder; every public method and field is static, and the lazy-registration flags and
 * listener are process-wide state shared by all callers.
 */
public final class Analytics {

    public static final String TAG = "Analytics";

    /**
     * module name in the AppMonitor
     */
    public final static String ANALYTICS_MODULE = "DAI";
    /**
     * 任务执行结果提交
     */
    public static MtopApi RESULT_SUBMIT = new MtopApi(
            "mtop.taobao.etest.WalleTmqTask.ResultSubmit", "1.0", false
            , false, null, ReadDataResponse.class);
    
    /**
     * Monitor points for the timeout alarms; taskRunTimeout and taskWaitTimeout commit failures
     * under these names.
     */
    public static final String TASK_RUN_TIMTOUT = "task_run_timeout";
    public static final String TASK_WAIT_TIMTOUT = "task_wait_timeout";

    /**
     * Records a success alarm with no argument and passes a null argument to the listener, so
     * listener code must accept a null arg.
     */
    public static void commitSuccess(String monitorPoint) {
        AppMonitor.Alarm.commitSuccess(ANALYTICS_MODULE, monitorPoint);
        if (sAnalyticsListener != null) {
            sAnalyticsListener.onCommitSuccess(monitorPoint, null);
        }
    }

    /**
     * Same as the one-argument form, but the argument reaches both AppMonitor and the listener
     * unchanged.
     */
    public static void commitSuccess(String monitorPoint, String arg) {
        AppMonitor.Alarm.commitSuccess(ANALYTICS_MODULE, monitorPoint, arg);
        if (sAnalyticsListener != null) {
            sAnalyticsListener.onCommitSuccess(monitorPoint, arg);
        }
    }

    /**
     * Records a failure alarm with no argument, unless the failure is marked network-related and
     * the device is offline.
     */
    public static void commitFail(String monitorPoint, String errorCode,
                                  String errorMsg, boolean probablyNetworkRelevant) {
        // Short-circuit order matters: when probablyNetworkRelevant is false the connectivity
        // check, and its SdkContext lookup, is skipped. When it is true and there is no
        // connection, nothing is reported, to AppMonitor or to the listener.
        if (!probablyNetworkRelevant || Util.isNetworkConnected(SdkContext.getInstance().getContext())) {
            AppMonitor.Alarm.commitFail(ANALYTICS_MODULE, monitorPoint, errorCode, errorMsg);
            if (sAnalyticsListener != null) {
                sAnalyticsListener.onCommitFail(monitorPoint, null, errorCode, errorMsg);
            }
        }
    }

    /**
     * Argument-carrying variant with the same offline suppression as the four-argument form above.
     */
    public static void commitFail(String monitorPoint, String arg, String errorCode,
                                  String errorMsg, boolean probablyNetworkRelevant) {
        if (!probablyNetworkRelevant || Util.isNetworkConnected(SdkContext.getInstance().getContext())) {
            AppMonitor.Alarm.commitFail(ANALYTICS_MODULE, monitorPoint, arg, errorCode, errorMsg);
            if (sAnalyticsListener != null) {
                sAnalyticsListener.onCommitFail(monitorPoint, arg, errorCode, errorMsg);
            }
        }
    }

    /**
     * Unconditional failure alarm; unlike the overloads with probablyNetworkRelevant it never
     * checks connectivity. pythonExceptionMonitor, sdkExceptionMonitor, monitorModelFailed and the
     * timeout helpers all report through it.
     */
    public static void commitFail(String monitorPoint, String arg, String errorCode,
                                  String errorMsg) {
        AppMonitor.Alarm.commitFail(ANALYTICS_MODULE, monitorPoint, arg, errorCode, errorMsg);
        if (sAnalyticsListener != null) {
            sAnalyticsListener.onCommitFail(monitorPoint, arg, errorCode, errorMsg);
        }
    }

    /**
     * Increments a counter point by exactly 1.0 per call; the listener is not notified for
     * counters.
     */
    public static void commitCounter(String monitorPoint, String arg) {
        AppMonitor.Counter.commit(ANALYTICS_MODULE, monitorPoint, arg, 1.0);
    }

    /**
     * Single exit for every stat in this class. The point must already be registered with matching
     * dimension and measure names, which the lazy flags in the monitor methods arrange. The
     * listener is not notified.
     */
    public static void commitStat(String monitorPoint, DimensionValueSet dvs, MeasureValueSet mvs) {
        AppMonitor.Stat.commit(ANALYTICS_MODULE, monitorPoint, dvs, mvs);
    }

    /**
     * Sends a UT custom event, or hands it to the configured LogDelegate instead.
     */
    public static void commitUT(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        //自定义数据埋点
        DAIConfiguration.LogDelegate logDelegate = SdkContext.getInstance().getConfiguration().getLogDelegate();
        // A configured delegate takes over completely: the event goes only to it, and the UT
        // tracker is not used.
        if (logDelegate != null) {
            logDelegate.onCommitUT(pageName, eventId, arg1, arg2, arg3, args);
            return;
        }
        try {
            // Rewrites each value through String.valueOf, which turns a null value into the text
            // "null". Only values of existing keys are replaced, so the key set does not change
            // while it is iterated. The caller's map is modified in place.
            if (null != args && !args.isEmpty()) {
                Set<String> keySet = args.keySet();
                for (String key : keySet) {
                    args.put(key, String.valueOf(args.get(key)));
                }
            }

            UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
            // With no default tracker the event is dropped silently, and the debug log line is
            // skipped too.
            if (tracker != null) {
                UTOriginalCustomHitBuilder utOriginalCustomHitBuilder = new UTOriginalCustomHitBuilder(
                        pageName, eventId, arg1, arg2, arg3, args);
                Map<String, String> map = utOriginalCustomHitBuilder.build();
                tracker.send(map);
                LogUtil.logD(TAG, "pageName=" + pageName + " eventId=" + eventId + " arg1=" + arg1 + " arg2=" + arg2
                        + " arg3=" + arg3 + " args=" + args);
            }
        } catch (Throwable e) {
            // Any failure while building or sending is printed and swallowed, so callers never see
            // an exception from event reporting.
            e.printStackTrace();
        }
    }


    /**
     * Set once service_run_stat has been registered; the flag is set before the register call, so
     * registration is attempted once per process even if it throws.
     */
    public static boolean bRegisterServiceRunStat = false;

    /**
     * Commits the durations of up to three pre- and three post-steps as a service_run_stat record.
     * Entries past the third are ignored, and a null list throws inside the try and is only
     * logged.
     */
    public static void monitorServiceRunStat(String modelName, String bizName, List<WalleReporter.WalleTaskBizPfInfo> preList, List<WalleReporter.WalleTaskBizPfInfo> postList) {
        try {
            // Registration must precede the first commit; every dimension and measure name here
            // must match the keys set below.
            if (!bRegisterServiceRunStat) {
                DimensionSet dimensionSet = DimensionSet.create()
                        .addDimension("model_name")
                        .addDimension("biz_name")
                        .addDimension("pre1Desc")
                        .addDimension("pre2Desc")
                        .addDimension("pre3Desc")
                        .addDimension("post1Desc")
                        .addDimension("post2Desc")
                        .addDimension("post3Desc");

                MeasureSet set = MeasureSet.create();
                set.addMeasure(new Measure(("pre1")));
                set.addMeasure(new Measure(("pre2")));
                set.addMeasure(new Measure(("pre3")));
                set.addMeasure(new Measure(("post1")));
                set.addMeasure(new Measure(("post2")));
                set.addMeasure(new Measure(("post3")));

                bRegisterServiceRunStat = true;
                register("service_run_stat", set, dimensionSet);
            }

            DimensionValueSet dimensionValues = DimensionValueSet.create();

            dimensionValues.setValue("model_name",modelName);
            dimensionValues.setValue("biz_name", bizName);
            // Pads missing slots so every registered dimension gets a value. With a one-element
            // preList, pre1Desc carries its desc while pre2Desc and pre3Desc are empty strings.
            for (int i = 0; i < 3; i++) {
                if (i < preList.size()) {
                    dimensionValues.setValue("pre" + (i+1) + "Desc", preList.get(i).desc);
                } else {
                    dimensionValues.setValue("pre" + (i+1) + "Desc","");
                }
                if (i < postList.size()) {
                    dimensionValues.setValue("post" + (i+1) + "Desc", postList.get(i).desc);
                } else {
                    dimensionValues.setValue("post" + (i+1) + "Desc", "");
                }
            }

            Map<String , Double> measureMap = new HashMap<>();
            // Same padding for measures: a preList holding one entry of duration 12 gives pre1 =
            // 12.0, pre2 = 0.0 and pre3 = 0.0. Multiplying by 1.0 widens the duration to double
            // before autoboxing to Double.
            for (int i = 0; i < 3; i++) {
                if (i < preList.size()) {
                    measureMap.put("pre" + (i+1),preList.get(i).duration*1.0);
                } else {
                    measureMap.put("pre" + (i+1),0.0);
                }
                if (i < postList.size()) {
                    measureMap.put("post" + (i+1),postList.get(i).duration*1.0);
                } else {
                    measureMap.put("post" + (i+1),0.0);
                }
            }

            MeasureValueSet measureValues = MeasureValueSet.create(measureMap);
            LogUtil.logD(TAG, "[monitorServiceRunStat] dvs:"+ dimensionValues.getMap() + ",mvs:" + measureMap);
            Analytics.commitStat("service_run_stat", dimensionValues, measureValues);

        } catch (Throwable e) {
            LogUtil.logE(TAG, "monitorServiceRunStat error", e);
        }
    }

    /**
     * Guards one-time registration of model_run_stat; like the other flags it is set before
     * registering.
     */
    public static boolean bRegisterModuleRunStatRun = false;

    /**
     * Commits one model_run_stat record for a finished compute result, then hands the same model
     * and result to commitToMTop. A null model or result throws inside the try, so nothing is
     * committed and only a stack trace is printed.
     */
    public static void commitModuleRunStatNew(DAIModel model, Computer.Result result) {
        try {
            // Registration runs before the first commit. registerModelRunStatNew must declare
            // every measure key put into measureMap below.
            if (!bRegisterModuleRunStatRun) {
                bRegisterModuleRunStatRun = true;
                registerModelRunStatNew();
            }

            DimensionValueSet dimensionValues = DimensionValueSet.create();

            dimensionValues.setValue("script_type","python");
            dimensionValues.setValue("sdk_version", "1.4.6");

            dimensionValues.setValue("model_name", model.getName());
            dimensionValues.setValue("extend_arg1", model.getExtendArg1());

            // Concatenating with an empty string converts the numeric error code to text, because
            // dimension values are strings.
            dimensionValues.setValue("error_code", result.errorCode + "");

            // for ha
            dimensionValues.setValue("priority", model.getRuningPriority() == DAIComputeService.TaskPriority.HIGH ? "1":"0");
            dimensionValues.setValue("high_available_level", "" + AliHAHardware.getInstance().getOutlineInfo().deviceLevel);
            // The concatenation turns a null bizName into the text "null" rather than leaving the
            // dimension null.
            dimensionValues.setValue("biz_name",""+result.bizName);


            // Most measures are copied from result.monitorOutput under the same key. Two are
            // renamed: computer_time is reported as execute_time, and callback_time as
            // postprocess_time.
            Map<String , Double> measureMap = new HashMap<>();

            // A key that is absent yields a null measure.
            measureMap.put("succeeded_count", result.monitorOutput.get("succeeded_count"));
            measureMap.put("failed_count", result.monitorOutput.get("failed_count"));
            measureMap.put("time_cost", result.monitorOutput.get("time_cost"));

            measureMap.put("memory_water_level", result.monitorOutput.get("memory_water_level"));
            measureMap.put("memory_usage", result.monitorOutput.get("memory_usage"));
            measureMap.put("network_request_count", result.monitorOutput.get("network_request_count"));
            measureMap.put("data_service_rw_count", result.monitorOutput.get("data_service_rw_count"));

            measureMap.put("cpu_usage", result.monitorOutput.get("cpu_usage"));
            measureMap.put("cpu_water_level", result.monitorOutput.get("cpu_water_level"));

            measureMap.put("queue_time", result.monitorOutput.get("queue_time"));
            measureMap.put("prepare_time", result.monitorOutput.get("prepare_time"));
            measureMap.put("execute_time", result.monitorOutput.get("computer_time"));

            // Device-wide CPU usage is read from the hardware evaluator at commit time, not from
            // the result. The two memory measures are fixed at 0.
            measureMap.put("system_cpu_usage", (Double) (double)AliHAHardware.getInstance().getCpuInfo().cpuUsageOfDevcie);
            measureMap.put("system_memory_usage", (Double) (double) 0);
            measureMap.put("system_memory_capacity", (Double) (double) 0);

            measureMap.put("postprocess_time", result.monitorOutput.get("callback_time"));
            measureMap.put("total_time", result.monitorOutput.get("total_time"));
            measureMap.put("thread_level", result.monitorOutput.get("thread_level"));


            MeasureValueSet measureValues = MeasureValueSet.create(measureMap);
            LogUtil.logD(TAG, "[commitModuleRunStatNew] dvs:"+ dimensionValues.getMap() + ",mvs:" + measureMap);
            Analytics.commitStat("model_run_stat",dimensionValues,measureValues);

            // Runs only after the stat commit succeeds; an exception earlier in the try skips it.
            commitToMTop(model, result);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits a model's run outcome to the RESULT_SUBMIT API, only when an SDK context exists and
     * Util.isInDebug reports true for it.
     */
    public static void commitToMTop(final DAIModel model, final Computer.Result result) {
        final Context context = SdkContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        if (!Util.isInDebug(context)) {
            return;
        }
        // These checks run on the caller's thread, so the background task can read model and
        // result without checking for null again.
        if (model == null || result == null || result.monitorOutput == null) {
            return;
        }
        // The payload is built and sent on a background thread, so the caller is not blocked by
        // the network request.
        TaskExecutor.executeBackground(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> data = new HashMap<>();
                // A successful result carries its bizOutput as text under data; a failed one
                // carries its error code under error. The two keys never appear together.
                if (result.bSuccess) {
                    data.put("status", "true");
                    data.put("data", ""+result.bizOutput);
                } else {
                    data.put("status", "false");
                    data.put("error", ""+ result.errorCode);
                }
                data.put("model_name", model.getName());
                data.put("platform", "Android");
                Map<String, Object> perfomance = new HashMap<String, Object>();
                // The performance block reuses monitorOutput keys: memory_usage is sent as memory
                // and computer_time as executeTime. A missing key yields a null entry.
                perfomance.put("memory", result.monitorOutput.get("memory_usage"));
                perfomance.put("executeTime", result.monitorOutput.get("computer_time"));
                data.put("performance", perfomance);
                data.put("app_version", Util.appVersion(context));
                data.put("app_name", Util.appName(context));
                data.put("mmd5", model.getFileMd5());
                data.put("utdid", UTDevice.getUtdid(SdkContext.getInstance().getContext()));

                Map<String, String> params = new HashMap<>();
                // The whole payload is serialized by fastjson into a single string under the key
                // param, which is the only request parameter.
                params.put("param", JSON.toJSONString(data));

                LogUtil.logD(TAG, "send to mtop api:" + RESULT_SUBMIT.getApiName() + " data:"+data.toString());
                // The listener's three callbacks are empty, so neither success nor failure of the
                // submission changes any state here.
                DataSender.getInstance().sendMtopData(RESULT_SUBMIT, params, new IRemoteBaseListener() {
                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {

                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                    }
                });
            }
        });
    }

    /**
     * Codes 1 to 6 pair a warning level with a clear level; monitorTaskQueue and monitorDiskQueue
     * send some of them, as strings, to sdkExceptionMonitor.
     */
    public static final int HIGH_PRIORITY_QUEUE_TASK_COUNT_WARNING = 1;
    public static final int HIGH_PRIORITY_QUEUE_TASK_COUNT_CLEAR = 2;
    public static final int NORMAL_PRIORITY_QUEUE_TASK_COUNT_WARNING = 3;
    public static final int NORMAL_PRIORITY_QUEUE_TASK_COUNT_CLEAR = 4;
    public static final int DISK_USAGE_WARNING = 5;
    public static final int DISK_USAGE_CLEAR = 6;

    public static final int HA_SCHEDULE_FAILED = 1001;

    public static final int HTIME_COST_WARNIN = 1002;
    public static final int TIME_COST_TERMINATE = 1003;

    public static final int MEMORY_ALLOCATION_SIZE_WARNING = 1004;
    public static final int MEMORY_ALLOCATION_SIZE_TERMINATE = 1005;
    public static final int MEMORY_WATER_LEVEL_WARNING = 1006;
    public static final int MEMORY_WATER_LEVEL_TERMINATE = 1007;

    public static final int NETWORK_REQUEST_COUNT_WARNING = 1008;
    public static final int NETWORK_REQUEST_COUNT_TERMINATE = 1009;
    public static final int DATA_SERVICE_RW_COUNT_WARNING = 1010;
    public static final int DATA_SERVICE_RW_COUNT_TERMINATE = 1011;

    public static final int HA_TERMINATE = 1012;



    /**
     * Guards one-time registration of model_exception_stat; it is set before registering.
     */
    public static boolean bmodelExceptionMonitorRegister = false;

    /**
     * Commits a model_exception_stat record from a monitor map. Exception type and level go
     * through String.valueOf, so a missing key becomes the text "null". Each measure is cast
     * straight to Double, so a value of another type, such as an Integer, throws
     * ClassCastException inside the try, and the record is dropped with only a printed trace.
     */
    public static void modelExceptionMonitor(DAIModel model, Map<String, Object> monitorOutput) {
        try {
            if (!bmodelExceptionMonitorRegister) {
                bmodelExceptionMonitorRegister = true;
                registerModelExceptionMonitor();
            }

            DimensionValueSet dimensionValues = DimensionValueSet.create();

            dimensionValues.setValue("model_name", model.getName());
            dimensionValues.setValue("exception_type", String.valueOf(monitorOutput.get("exception_type")));
            dimensionValues.setValue("exception_level", String.valueOf(monitorOutput.get("exception_level")));

            dimensionValues.setValue("extend_arg1", model.getExtendArg1());
            dimensionValues.setValue("high_available_level", "" + AliHAHardware.getInstance().getOutlineInfo().deviceLevel);



            Map<String , Double> measureMap = new HashMap<>();

            measureMap.put("memory_water_level", (Double) monitorOutput.get("memory_water_level"));
            measureMap.put("memory_usage", (Double) monitorOutput.get("memory_usage"));
            measureMap.put("cpu_usage", (Double) monitorOutput.get("cpu_usage"));
            measureMap.put("cpu_water_level", (Double) monitorOutput.get("cpu_water_level"));
            measureMap.put("time_cost", (Double) monitorOutput.get("time_cost"));
            measureMap.put("network_request_count", (Double) monitorOutput.get("network_request_count"));
            measureMap.put("data_service_rw_count", (Double) monitorOutput.get("data_service_rw_count"));
            measureMap.put("queue_time", (Double) monitorOutput.get("queue_time"));

            MeasureValueSet measureValues = MeasureValueSet.create(measureMap);
            LogUtil.logD(TAG, "[modelExceptionMonitor] dvs:"+ dimensionValues.getMap() + ",mvs:" + measureMap);
            Analytics.commitStat("model_exception_stat",dimensionValues,measureValues);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Guards one-time registration of download_stat; it is set before registering.
     */
    public static boolean bDownloadMonitorRegister = false;

    /**
     * Commits a download_stat record from a result map. Each dimension is built by string
     * concatenation, so an absent key becomes the text "null". error_code is always an empty
     * string.
     */
    public static void downloadMonitor(Map<String, Object> downloadOutput) {
        try {
            if (!bDownloadMonitorRegister) {
                bDownloadMonitorRegister = true;
                registerDownloadMonitor();
            }

            DimensionValueSet dimensionValues = DimensionValueSet.create();

            dimensionValues.setValue("sdk_version", "1.4.6");

            dimensionValues.setValue("resource_type", "" + downloadOutput.get("resource_type"));
            dimensionValues.setValue("resource_name", "" + downloadOutput.get("resource_name"));
            dimensionValues.setValue("resource_url", "" + downloadOutput.get("resource_url"));
            dimensionValues.setValue("deploy_id", "" + downloadOutput.get("deploy_id"));
            dimensionValues.setValue("extend_arg1", "" + downloadOutput.get("extend_arg1"));

            dimensionValues.setValue("error_code", "");

            Map<String , Double> measureMap = new HashMap<>();

            // The two counts are added only when present, so a download reports either or both.
            // time_cost is always put, as null when absent, and a non-Double value fails the cast
            // and drops the record.
            if (downloadOutput.containsKey("succeeded_count"))
                measureMap.put("succeeded_count", (Double) downloadOutput.get("succeeded_count"));
            if (downloadOutput.containsKey("failed_count"))
                measureMap.put("failed_count", (Double) downloadOutput.get("failed_count"));
            measureMap.put("time_cost", (Double) downloadOutput.get("time_cost"));

            MeasureValueSet measureValues = MeasureValueSet.create(measureMap);
            LogUtil.logD(TAG, "[downloadMonitor] dvs:"+ dimensionValues.getMap() + ",mvs:" + measureMap);
            Analytics.commitStat("download_stat",dimensionValues,measureValues);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports disk use of the DAI files once it passes the warning threshold, choosing the clear
     * level when it also passes diskUsageClear.
     */
    public static void monitorDiskQueue(Config.SdkResourceCtrlConfig config) {
        long diskUsage = FileSystem.getDaiFileSize();
        if (diskUsage > config.diskUsageWarning) {
            JSONObject args = new JSONObject();
            try {
                args.put("disk_usage", diskUsage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int error_code = 0;
            String msg = "";
            // Higher threshold first. With a warning threshold of 100 and a clear threshold of
            // 200, a usage of 250 sends DISK_USAGE_CLEAR (6) and a usage of 150 sends
            // DISK_USAGE_WARNING (5). The else branch always matches, because the outer if already
            // checked the warning threshold.
            if (diskUsage > config.diskUsageClear) {
                error_code = Analytics.DISK_USAGE_CLEAR;
                msg = "EC_SDK_DISK_USAGE_CLEAR";
            } else if (diskUsage > config.diskUsageWarning) {
                error_code = Analytics.DISK_USAGE_WARNING;
                msg = "EC_SDK_DISK_USAGE_WARNING";
            }
            sdkExceptionMonitor(error_code+"",msg,args);
        }
    }

    /**
     * Samples the queue and disk checks by task count instead of running them on every task.
     */
    public static void monitorTaskAndDisk(int totalTaskCount, int highPriorityQueueTaskCount, Config.SdkResourceCtrlConfig config) {
        if (config == null) {
            return;
        }
        // A positive interval is required, which also prevents a modulo by zero. With an interval
        // of 10, counts of 10, 20 and 30 trigger both checks while 25 does not; a zero or negative
        // interval turns the checks off.
        if (config.sdkMonitorIntervalBaseOnQueuedTaskCount > 0 && totalTaskCount % config.sdkMonitorIntervalBaseOnQueuedTaskCount == 0) {
            monitorTaskQueue(highPriorityQueueTaskCount, config);
            monitorDiskQueue(config);
        }
    }

    /**
     * Raises a queue-length alarm for the high-priority count; the thresholds are read from the
     * normalPriority fields of the config.
     */
    public static void monitorTaskQueue(int highPriorityQueueTaskCount, Config.SdkResourceCtrlConfig config) {

        if (highPriorityQueueTaskCount > config.normalPriorityQueueTaskCountWarning) {
            JSONObject args = new JSONObject();
            try {
                args.put("high_priority_queue_task_count_warning", highPriorityQueueTaskCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Larger limit first, so a count above both thresholds is reported once, at the clear
            // level. With warning 5 and clear 10, a count of 12 sends code 2 and a count of 7
            // sends code 1.
            if (highPriorityQueueTaskCount > config.normalPriorityQueueTaskCountClear) {
                sdkExceptionMonitor(Analytics.HIGH_PRIORITY_QUEUE_TASK_COUNT_CLEAR+""
                        ,"EC_SDK_HIGH_PRIORITY_QUEUE_TASK_COUNT_CLEAR", args);
            } else if (highPriorityQueueTaskCount > config.normalPriorityQueueTaskCountWarning) {
                sdkExceptionMonitor(Analytics.HIGH_PRIORITY_QUEUE_TASK_COUNT_WARNING+""
                        ,"EC_SDK_HIGH_PRIORITY_QUEUE_TASK_COUNT_WARNING", args);
            }
        }
    }


    /**
     * Entry point after a model runs: with a result that has monitor output, it delegates to
     * commitModuleRunStatNew. A null result or null monitor output returns without reporting
     * anything.
     */
    public static void modelRunMonitor(DAIModel model, Computer.Result result) {
        if (result == null) {
            return;
        }
        try {
            if (result.monitorOutput == null) {
                return;
            }

            Analytics.commitModuleRunStatNew(model, result);


            Double timeCost = result.monitorOutput.get("computer_time");
            Double memory = result.monitorOutput.get("memory_allocation_size");
            Double network_request_count = result.monitorOutput.get("network_request_count");
            Double data_service_rw_count = result.monitorOutput.get("data_service_rw_count");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a model_run_failed alarm whose argument is a JSON object naming the model and
     * business; the numeric code is sent as its decimal text.
     */
    public static void monitorModelFailed(String modelName, String bizName, int errorCode, String showMsg) {
        JSONObject args = new JSONObject();
        try {
            args.put("model_name", modelName);
            args.put("biz_name", bizName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commitFail("model_run_failed", args.toString(), errorCode + "", showMsg);
    }

    /**
     * Sends a python_exception_alarm; a null argsObj yields a null argument. It goes through the
     * four-argument commitFail, so it is reported even when the device is offline.
     */
    public static void pythonExceptionMonitor(String errCode, String errMsg, JSONObject argsObj) {
        try {
            String args = null;
            if (argsObj != null) {
                args = argsObj.toString();
            }
            LogUtil.logD(TAG, "[pythonExceptionMonitor] errorCode:" + errCode + " ,errMsg:" + errMsg + " argsObj:" + argsObj);
            Analytics.commitFail("python_exception_alarm", args ,errCode, errMsg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an sdk_exception_alarm in the same way as pythonExceptionMonitor. The queue and disk
     * checks report through it with their numeric code as text.
     */
    public static void sdkExceptionMonitor(String errCode, String errMsg, JSONObject argsObj) {
        try {
            String args = null;
            if (argsObj != null) {
                args = argsObj.toString();
            }
            LogUtil.logD(TAG, "[sdkExceptionMonitor] errorCode:" + errCode + " ,errMsg:" + errMsg + " argsObj:" + argsObj);
            Analytics.commitFail("sdk_exception_alarm", args ,errCode, errMsg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Commits a timeout failure whose only content is the task description, with null code and
     * message, then logs it through logDAndReport.
     */
    public static void taskRunTimeout(String taskInfo) {
        Analytics.commitFail(TASK_RUN_TIMTOUT, taskInfo, null, null);
        LogUtil.logDAndReport(TAG, "模型运行超时埋点：model:" + ANALYTICS_MODULE + " ,monitorpoint:" + TASK_RUN_TIMTOUT + " arg:"+ taskInfo);
    }

    /**
     * Wait-time counterpart of taskRunTimeout, using the TASK_WAIT_TIMTOUT point.
     */
    public static void taskWaitTimeout(String taskInfo) {
        Analytics.commitFail(TASK_WAIT_TIMTOUT, taskInfo, null, null);
        LogUtil.logDAndReport(TAG, "模型等待超时埋点：model:" + ANALYTICS_MODULE + " ,monitorpoint:" + TASK_WAIT_TIMTOUT + " arg:"+ taskInfo);
    }


    /**
     * AppMonitor注册
     * @param monitorPoint 唯一标示一个性能监控点
     * @param measureSet 性能指标，定义指定event中需要提交的measure值
     * @param dimensionSet 业务维度，可用于对提交数据的分区、过滤以及聚合计算
     */
    public static void register(String monitorPoint, MeasureSet measureSet, DimensionSet dimensionSet) {
        // Every registration is scoped to ANALYTICS_MODULE, the same module that commitStat uses,
        // so points from this class do not collide with other modules.
        AppMonitor.register(ANALYTICS_MODULE, monitorPoint, measureSet, dimensionSet);
    }


    /**
     * DownloadStat注册
     */
    public static void registerDownloadStat() {
        // Declares the dimensions and measures of DownloadStat; values committed to that point
        // must use these names.
        DimensionSet dimensionSet = DimensionSet.create()
                .addDimension("host")
                .addDimension("https")
                .addDimension("size")
                .addDimension("net")
                .addDimension("url")
                .addDimension("range")
                .addDimension("retry")
                .addDimension("success")
                .addDimension("error_code")
                .addDimension("error_msg")
                .addDimension("biz");

        MeasureSet measureSet = MeasureSet.create()
                .addMeasure("connectTime")
                .addMeasure("downloadTime")
                .addMeasure("speed")
                .addMeasure("traffic");

        register("DownloadStat", measureSet, dimensionSet);
    }


    /**
     * DataChannelStat注册
     */
    public static void registerDataChannelStat() {
        // The dimension names match exactly what commitDataChannelStat sets. That method relies on
        // this registration having run, because no flag here registers DataChannelStat lazily.
        DimensionSet dimensionSet = DimensionSet.create()
                .addDimension("name")
                .addDimension("source")
                .addDimension("command")
                .addDimension("net")
                .addDimension("success")
                .addDimension("error_code")
                .addDimension("error_msg");

        MeasureSet measureSet = MeasureSet.create()
                .addMeasure("runTime");

        register("DataChannelStat", measureSet, dimensionSet);
    }

    /**
     * ModelRunStat注册
     */
    public static void registerModelStat() {
        // Dimensions match what commitModelStat sets for ModelRunStat; as with DataChannelStat,
        // this must run before that commit.
        DimensionSet dimensionSet = DimensionSet.create()
                .addDimension("name")
                .addDimension("md5")
                .addDimension("net")
                .addDimension("success")
                .addDimension("error_code")
                .addDimension("error_msg");
        Measure runTime = new Measure("runTime");
        // Declares runTime as bounded to 0 through 120000.
        runTime.setRange(0d, 120000d);
        MeasureSet measureSet = MeasureSet.create()
                .addMeasure(runTime);

        register("ModelRunStat", measureSet, dimensionSet);
    }


    /**
     * model_run_stat注册
     */
    public static void registerModelRunStatNew() {
        // Schema of model_run_stat. Its measure list must keep covering every key
        // commitModuleRunStatNew puts, including the renamed execute_time and postprocess_time and
        // the three system_ measures.
        DimensionSet dimensionSet = DimensionSet.create()

                .addDimension("script_type")
                .addDimension("sdk_version")

                .addDimension("model_name")
                .addDimension("deploy_id")
                .addDimension("extend_arg1")

                .addDimension("error_code")
                .addDimension("high_available_level")

                .addDimension("biz_name")
                .addDimension("priority");

        MeasureSet measureSet = MeasureSet.create()
                .addMeasure("succeeded_count")
                .addMeasure("failed_count")
                .addMeasure("time_cost")
                .addMeasure("memory_water_level")
                .addMeasure("memory_usage")
                .addMeasure("network_request_count")
                .addMeasure("data_service_rw_count")
                .addMeasure("cpu_usage")
                .addMeasure("cpu_water_level");

        // The four phase timings share a 0 to 120000 range. total_time is declared wider, up to
        // 300000, and thread_level spans 0 to 100.
        Measure queueTime = new Measure("queue_time");
        queueTime.setRange(0d, 120000d);
        measureSet.addMeasure(queueTime);

        Measure prepareTime = new Measure("prepare_time");
        prepareTime.setRange(0d, 120000d);
        measureSet.addMeasure(prepareTime);

        Measure executeTime = new Measure("execute_time");
        executeTime.setRange(0d, 120000d);
        measureSet.addMeasure(executeTime);

        Measure postprocessTime = new Measure("postprocess_time");
        postprocessTime.setRange(0d, 120000d);
        measureSet.addMeasure(postprocessTime);

        Measure totalTime = new Measure("total_time");
        totalTime.setRange(0d, 300000d);
        measureSet.addMeasure(totalTime);


        Measure threadLevel = new Measure("thread_level");
        threadLevel.setRange(0d, 100d);
        measureSet.addMeasure(threadLevel);

        measureSet.addMeasure("system_cpu_usage");
        measureSet.addMeasure("system_memory_usage");
        measureSet.addMeasure("system_memory_capacity");

        register("model_run_stat", measureSet, dimensionSet);

    }

    /**
     * model_exception_stat
     */
    public static void registerModelExceptionMonitor() {
        // Schema of model_exception_stat; its measure names must match the keys
        // modelExceptionMonitor casts and puts.
        DimensionSet dimensionSet = DimensionSet.create()
                .addDimension("model_name")
                .addDimension("exception_type")
                .addDimension("exception_level")
                .addDimension("deploy_id")

                .addDimension("high_available_level")
                .addDimension("extend_arg1");
        MeasureSet measureSet = MeasureSet.create()

                .addMeasure("memory_water_level")
                .addMeasure("memory_usage")
                .addMeasure("cpu_usage")
                .addMeasure("cpu_water_level")

                .addMeasure("time_cost")
                .addMeasure("network_request_count")
                .addMeasure("data_service_rw_count");

        Measure queueTime = new Measure("queue_time");
        queueTime.setRange(0d, 120000d);
        measureSet.addMeasure(queueTime);

        register("model_exception_stat",measureSet,dimensionSet);
    }


    /**
     * download_stat
     */
    public static void registerDownloadMonitor() {
        // Schema of download_stat; downloadMonitor fills the dimensions and up to three of these
        // measures.
        DimensionSet dimensionSet = DimensionSet.create()
                .addDimension("sdk_version")
                .addDimension("resource_type")
                .addDimension("resource_name")
                .addDimension("resource_url")
                .addDimension("deploy_id")
                .addDimension("extend_arg1")

                .addDimension("error_code");
        MeasureSet measureSet = MeasureSet.create()

                .addMeasure("succeeded_count")
                .addMeasure("failed_count")
                .addMeasure("time_cost");


        register("download_stat",measureSet,dimensionSet);
    }


    // 原始数据收集统计 免埋点
    public static void commitDataChannelStat(DataChannelRequest request, DAIError error, long runTime) {
        // A null request is ignored. The network type is read best-effort: any exception from
        // NetworkUtil is swallowed and net stays an empty string.
        if (request == null) {
            return;
        }
        String net = "";
        try {
            net = NetworkUtil.getNetworkType();
        } catch (Exception e) {
        }

        // A null error means success, reported as success "true", error_code "0" and an empty
        // message. Otherwise the error's code and message are used.
        DimensionValueSet dvs = DimensionValueSet.create()
                .setValue("name", request.modelName)
                .setValue("source", String.valueOf(request.source))
                .setValue("command", request.command)
                .setValue("net", net)
                .setValue("success", error == null ? "true" : "false")
                .setValue("error_code", error == null ? "0" : String.valueOf(error.errorCode))
                .setValue("error_msg", error != null ? error.getMessage() : "");

        MeasureValueSet mvs = MeasureValueSet.create()
                .setValue("runTime", runTime);

        Analytics.commitStat("DataChannelStat",dvs,mvs);
    }

    // 模型运行结果数据统计 免埋点
    public static void commitModelStat(DAIModel model, DAIError error, long runTime) {
        // Model-level twin of commitDataChannelStat: a null model is ignored, success is judged by
        // whether error is null, and the file md5 is recorded as a dimension.
        if (model == null) {
            return;
        }
        String net = "";
        try {
            net = NetworkUtil.getNetworkType();
        } catch (Exception e) {
        }

        DimensionValueSet dvs = DimensionValueSet.create()
                .setValue("name", model.getName())
                .setValue("md5", model.getFileMd5())
                .setValue("net", net)
                .setValue("success", error == null ? "true" : "false")
                .setValue("error_code", error == null ? "0" : String.valueOf(error.errorCode))
                .setValue("error_msg", error != null ? error.getMessage() : "");

        MeasureValueSet mvs = MeasureValueSet.create()
                .setValue("runTime", runTime);

        Analytics.commitStat("ModelRunStat",dvs,mvs);
    }



    /**
     * Single process-wide listener: setAnalyticsListener replaces any earlier one, and null turns
     * notifications off. Only commitSuccess and commitFail call it.
     */
    public static AnalyticsListener sAnalyticsListener;

    public static void setAnalyticsListener(AnalyticsListener la) {
        sAnalyticsListener = la;
    }

    /**
     * Callback mirror of the alarm calls. arg is null for the overloads that take no argument, and
     * errorCode and errorMsg can be null for the timeout alarms.
     */
    public interface AnalyticsListener {
        void onCommitSuccess(String monitorPoint, String arg);

        void onCommitFail(String monitorPoint, String arg, String errorCode, String errorMsg);
    }

}
