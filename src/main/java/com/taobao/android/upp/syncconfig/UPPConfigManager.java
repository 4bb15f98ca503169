/*
 * Keeps an in-memory and on-disk copy of plan configuration content in step with a plan list that
 * comes from a config provider or from the caller, fetching only changed items through a pluggable
 * request provider. Cold start loads the JSON cache and reports it, then runs the same sync as
 * resume and external updates: diff the held content against the plan list and, if anything other
 * than deletions changed, post a delayed request through the task provider. A successful response
 * is merged into the held content and re-diffed against the plan list; an empty result is cached
 * and reported as a network update, anything else clears the held content and asks for everything
 * again. Failures other than traffic limiting are retried after a fixed back-off, bounded by a
 * shared counter, and only one pending runnable is kept at a time. Collaborators are held through
 * weak references, and calls into them first check that the referent is still alive.
 */
package com.taobao.android.upp.syncconfig;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.testutils.log.StepDebugLogUtil;
import com.taobao.android.upp.diff.DiffAlgorithmI;
import com.taobao.android.upp.diff.DiffUtils;
import com.taobao.android.upp.diff.Patch;
import com.taobao.android.upp.diff.delta.AbstractDelta;
import com.taobao.android.upp.diff.delta.DeltaType;
import com.taobao.android.upp.diff.exception.DiffException;
import com.taobao.android.upp.syncconfig.config.ConfigItem;
import com.taobao.android.upp.syncconfig.config.PlanConfig;
import com.taobao.android.upp.syncconfig.config.PlanConfigDiffAlgorithm;
import com.taobao.android.upp.syncconfig.config.RequestParamsException;
import com.taobao.android.upp.syncconfig.config.UPPRequestParamsUtils;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContent;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentUtils;
import com.taobao.android.upp.syncconfig.utils.FileTools;
import com.taobao.android.upp.syncconfig.utils.UppDebugUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public final class UPPConfigManager {

    /**
     * Failure code that marks server traffic limiting; together with the two constants below,
     * matched by code or by message, it stops the failure callback from scheduling a retry.
     */
    public static final String A_SERVER_FAIL_SYS_TRAFFIC_LIMIT = "FAIL_SYS_TRAFFIC_LIMIT";
    public static final String REQUEST_LIMIT_OUT_CODE = "SENTINEL";
    public static final String REQUEST_LIMIT_OUT_MSG = "sentinel";
    public static final String TAG = "UPPConfigManager";
    /**
     * 默认时间为10分钟
     */
    public static final int DEFAULT_DELAY_TIME = 600000;
    /**
     * 重试的时候，默认退避时间（1分钟）
     */
    public static final int DEFAULT_RETRY_REQUEST_DELAY_TIME = 60 * 1000;
    /**
     * 默认允许重试次数
     */
    public static final int DEFAULT_RETRY_REQUEST_DELAY_COUNT = 1;

    /**
     * Weak references let the host's collaborators be collected; once one is cleared, the step
     * that needs it quietly does nothing, with no callback, no request or no post.
     */
    public WeakReference<UppConfigUpdateListener> uppConfigUpdateListenerRef;
    public WeakReference<ConfigProvider> configProviderRef;
    public WeakReference<RequestProvider> requestProviderRef;
    public WeakReference<TaskProvider> taskProviderRef;

    /**
     * Used as a plain prefix by getConfigPath, so the cache file lands inside this directory only
     * if the value ends with a separator.
     */
    public String cacheDir;

    /**
     * 上次请求时间，单位 ms
     */
    public long lastRequestTime;

    /**
     * 计时开始的基准时间，使用uptimeMillis生成
     */
    public long initTime;

    /**
     * Retries made since the last fresh request; reset when a non-retry request is scheduled and
     * compared against DEFAULT_RETRY_REQUEST_DELAY_COUNT, so with the default of 1 a failed
     * request is retried once.
     */
    public int currentRetryRequestCount;

    /**
     * Shared by every diff in this class, including the full rebuild that diffs the plan list
     * against nothing.
     */
    public DiffAlgorithmI diffAlgorithm = new PlanConfigDiffAlgorithm();

    /**
     * Content held in memory; null means nothing is loaded, which makes getRequestType ask for all
     * content instead of a diff.
     */
    public PlanConfigContent planConfigContent;

    /**
     * The one delayed request runnable still pending with the task provider; posting a new one
     * removes it first and the runnable clears it when it finishes.
     */
    public Runnable cacheRunnable;

    /**
     * Private so instances come only from Build.create, which wires the collaborators after this
     * records the uptime baseline.
     */
    private UPPConfigManager() {
        initTime = getClockUptimeMillis();
    }

    private long getInitTime() {
        return initTime;
    }

    private void updateLastRequestTime() {
        lastRequestTime = getClockUptimeMillis();
    }

    private long getRequestUpdateTime() {
        return lastRequestTime;
    }

    /**
     * Reads the plan's delay as milliseconds; a negative value such as -5 keeps the 600000
     * default, and a value that cannot be read as a long is logged, reported with the plan as
     * JSON, and also falls back to the default.
     */
    private long getPlanConfigDelayTime(PlanConfig planConfig) {
        long result = DEFAULT_DELAY_TIME;
        try {
            long temp = Long.valueOf(planConfig.getDelayTime());
            if (temp >= 0) {
                result = temp;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            UppDebugUtils.logE(TAG, "getPlanConfigDelayTime error" + t.getMessage());
            UppDebugUtils.commitEvent("delayTime exception", "planConfig : " + JSON.toJSONString(planConfig));
        }
        return result;
    }

    private boolean isNull(WeakReference obj) {
        return obj == null || obj.get() == null;
    }

    /**
     * Uptime does not move backwards and excludes deep sleep, so stored times compare only with
     * other values from this clock.
     */
    private long getClockUptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    /**
     * A null patch comes from a failed diff and counts as no change here, so a diff error ends the
     * sync instead of sending a request.
     */
    private boolean isChange(Patch<ConfigItem> patch) {
        if (patch == null || patch.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Common sync step: diffs held content against the new plan list; insertions or changes lead
     * to a network request, while a patch made only of deletions is applied locally by dataProcess
     * with null response content.
     */
    private void execute(PlanConfig planConfig, boolean isActiveAcquirement) {
        Patch<ConfigItem> patch = diff(getPlanConfigContent(), planConfig);
        if (isChange(patch)) {
            UppDebugUtils.logD(TAG, "execute 配置变化");
            if (isNeedRequest(patch)) {
                UppDebugUtils.logD(TAG, "execute 需要请求配置内容");
                try {
                    // Turns the deltas into the request's diff text; if that fails the listener
                    // gets a create-request-params error and nothing is posted.
                    String diffParams = UPPRequestParamsUtils.getRequestParams(patch.getDeltas());
                    RequestParams requestParams = new RequestParams();
                    requestParams.requestType = getRequestType();
                    requestParams.diffParams = diffParams;
                    requestParams.publishId = planConfig.getVersion();
                    requestDelta(new InternalRequestParams(requestParams, patch, planConfig, isActiveAcquirement));
                } catch (RequestParamsException e) {
                    UppDebugUtils.logE(TAG, "execute 请求参数生成异常" + e.getMessage());
                    if (!isNull(uppConfigUpdateListenerRef)) {
                        uppConfigUpdateListenerRef.get().error(UppConfigUpdateListener.ERROR_TYPE_CREATE_REQUEST_PARAMS, e.getMessage());
                    }
                    e.printStackTrace();
                }
            } else {
                UppDebugUtils.logD(TAG, "execute 配置更新，只存在删除的情况，不发起请求");
                StepDebugLogUtil.d("config", TAG, "upp_plans_request_no_request", "upp_plans_request_no_request", 20003, "配置更新，只存在删除的情况，不发起请求");
                // Null request params are acceptable because dataProcess reads only the patch and
                // plan config, and retryRequestAll builds fresh params when they are missing.
                dataProcess(null, new InternalRequestParams(null, patch, planConfig, isActiveAcquirement));
            }
        } else {
            UppDebugUtils.logD(TAG, "execute 配置未变化");
            StepDebugLogUtil.d("config", TAG, "upp_plans_request_no_request", "upp_plans_request_no_request", 20003, "配置未变化");
        }
    }

    /**
     * Any delta other than DELETE needs content from the server; deletions can be applied to local
     * content alone.
     */
    private boolean isNeedRequest(Patch<ConfigItem> patch) {
        if (patch == null || patch.isEmpty()) {
            return false;
        }

        List<AbstractDelta<ConfigItem>> deltas = patch.getDeltas();
        for (AbstractDelta<ConfigItem> delta : deltas) {
            if (delta.getType() != DeltaType.DELETE) {
                return true;
            }
        }
        return false;
    }

    private RequestParams.RequestType getRequestType() {
        if (getPlanConfigContent() == null) {
            return RequestParams.RequestType.all;
        }
        return RequestParams.RequestType.diff;
    }

    /**
     * A fresh request resets the retry counter so each new sync gets its own retry budget; retries
     * call the two-argument form directly so the count keeps growing.
     */
    private void requestDelta(final InternalRequestParams internalParams) {
        cancelRetryRequest();
        requestDelta(internalParams, false);
    }

    /**
     * Works out the delay and posts one runnable, replacing any pending one; when it runs it
     * stamps the request time and calls the request provider, sending success to dataProcess and
     * failure to the retry logic.
     */
    private void requestDelta(final InternalRequestParams internalParams, boolean isRetry) {
        long delayTime = computerRequestTime(internalParams.planConfig, internalParams.isActiveAcquirement, isRetry);
        UppDebugUtils.logD(TAG, "requestDelta delayTime : " + delayTime);
        UppDebugUtils.commitEvent("requestDelta delayTime : " + delayTime, null);
        StepDebugLogUtil.d("config", TAG, "upp_plans_request", "upp_plans_request_delay_start", 20004, "upp计划请求延时开始,delayTime=" + delayTime);
        UtUtils.commitUppEvent("UPP", "request_plan_delay", String.valueOf(delayTime), null);
        postDelayRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the request provider has been collected the runnable does nothing, so no
                    // retry is scheduled either.
                    if (!isNull(requestProviderRef)) {
                        StepDebugLogUtil.d("config", TAG, "upp_plans_request", "upp_plans_request_request_start", 20005, "upp计划请求开始");
                        // Stamped before the call, so it records when the request started, not
                        // when the answer came back.
                        updateLastRequestTime();
                        requestProviderRef.get().notifyRequest(internalParams.netWorkParams, new RequestCallback() {
                            @Override
                            public void success(PlanConfigContent content) {
                                dataProcess(content, internalParams);
                                StepDebugLogUtil.d("config", TAG, "upp_plans_request", "upp_plans_request_request_end", 20006, "upp计划请求成功", content);
                            }

                            @Override
                            public void failed(String errorCode, String errorMsg) {
                                if (A_SERVER_FAIL_SYS_TRAFFIC_LIMIT.equals(errorCode) || REQUEST_LIMIT_OUT_CODE.equals(errorCode) || REQUEST_LIMIT_OUT_MSG.equals(errorMsg)) {
                                    UppDebugUtils.logE(TAG, "网络限流， 不触发请求重试！");
                                    UppDebugUtils.commitEvent("requestDelta request limit", "");
                                    StepDebugLogUtil.e("config", TAG, "upp_plans_request", "upp_plans_request_request_end", 20007, "upp计划请求失败," + errorCode + errorMsg);
                                } else {
                                    UppDebugUtils.logE(TAG, "请求失败");
                                    retryRequest(internalParams);
                                    StepDebugLogUtil.e("config", TAG, "upp_plans_request", "upp_plans_request_request_end", 20007, "upp计划请求失败," + errorCode + errorMsg);
                                }
                                UtUtils.commitUppEvent("UPP", "request_plan_finish", errorMsg, null);
                            }
                        });
                    }
                } catch (Throwable t) {
                    UppDebugUtils.commitEvent("runnable TimerTask error", null);
                    UppDebugUtils.logE(TAG, "runnable TimerTask error" + t.getMessage());
                } finally {
                    // Runs even after an error; it clears cacheRunnable only if it still points at
                    // this runnable, leaving a newer posted one in place.
                    removeCurrentRunnable(this);
                }
            }
        }, delayTime);

    }

    /**
     * 重置重试计数
     */
    private void cancelRetryRequest() {
        UppDebugUtils.logD(TAG, "重置重试计数");
        currentRetryRequestCount = 0;
    }

    /**
     * 重试机制
     * 按退避时间进行重试
     * 最多默认重试一次，超过重试次数终止
     */
    private synchronized void retryRequest(final InternalRequestParams internalParams) {
        // Each allowed retry counts up, forces the non-active path so the fixed back-off applies,
        // and reposts. With the default limit of 1: first failure, count 0 is below 1, retry after
        // 60000 ms; second failure, count 1, retries end.
        if (isAllowRetryRequest()) {
            currentRetryRequestCount++;
            UppDebugUtils.commitEvent("retryRequest", String.valueOf(currentRetryRequestCount));
            UppDebugUtils.logD(TAG, "retryRequest 请求重试~~~~~~~~~当前次数：" + currentRetryRequestCount);
            internalParams.isActiveAcquirement = false;
            requestDelta(internalParams, true);
        } else {
            UppDebugUtils.logD(TAG, "retryRequest 重试结束！");
        }
    }

    /**
     * Recovery when merged content disagrees with the plan list: clears the held content, diffs
     * the whole plan list against nothing so every item becomes a delta, and retries as an all
     * request. The clone is shallow, so its RequestParams object is the one the failed attempt
     * used and its fields are overwritten in place. Going through retryRequest means a request is
     * sent only while the retry budget allows, but the held content is cleared either way.
     */
    private void retryRequestAll(InternalRequestParams internalRequestParams) {
        try {
            UppDebugUtils.commitEvent("retryRequestAll", "");
            InternalRequestParams clone = internalRequestParams.internalClone();
            setPlanConfigContent(null);
            Patch<ConfigItem> patch = DiffUtils.diff(null, clone.planConfig.getPlanConfig(), diffAlgorithm);
            String allRequestParams = UPPRequestParamsUtils.getRequestParams(patch.getDeltas());
            clone.patch = patch;
            if (clone.netWorkParams == null) {
                clone.netWorkParams = new RequestParams();
                clone.netWorkParams.publishId = clone.planConfig.getVersion();
            }
            clone.netWorkParams.diffParams = allRequestParams;
            clone.netWorkParams.requestType = RequestParams.RequestType.all;
            retryRequest(clone);
        } catch (Throwable t) {
            t.printStackTrace();
            UppDebugUtils.logE(TAG, "retryRequestAll error." + t.getMessage());
        }
    }

    /**
     * Returns true while fewer retries than DEFAULT_RETRY_REQUEST_DELAY_COUNT have been made; when
     * no network is reported the counter is reset and the retry refused.
     */
    private boolean isAllowRetryRequest() {
        if (!hasNetWork()) {
            currentRetryRequestCount = 0;
            return false;
        } else {
            return currentRetryRequestCount < DEFAULT_RETRY_REQUEST_DELAY_COUNT;
        }
    }

    private boolean hasNetWork() {
        return true;
    }

    /**
     * 计算延迟时间
     */
    private long computerRequestTime(PlanConfig planConfig, boolean isActiveAcquirement, boolean isRetry) {
        // Active requests go out at once, retries wait the fixed back-off, and all others get the
        // random spread below.
        if (isActiveAcquirement) {
            return 0;
        } else {
            if (isRetry) {
                return getRetryRequestTime(planConfig);
            } else {
                // Non-active, non-retry requests are spread with a random delay in [0, delayTime).
                // For example, a 600000 ms delay gives a start time anywhere in the next ten
                // minutes. Random.nextInt throws when its bound is 0, so a delayTime of "0" posts
                // the request with no delay. Values above
                // Integer.MAX_VALUE wrap when cast to int.
                long planDelayTime = getPlanConfigDelayTime(planConfig);
                if (planDelayTime <= 0) {
                    return 0;
                }
                return new Random().nextInt((int) planDelayTime);
            }
        }
    }

    /**
     * 获取重试的延迟时间
     */
    private long getRetryRequestTime(PlanConfig planConfig) {
        return DEFAULT_RETRY_REQUEST_DELAY_TIME;
    }

    /**
     * Extracts items from the held content and diffs them against the plan list. An extraction
     * failure is reported to the listener but the diff still runs with a null old list; a diff
     * failure is reported and yields null, which execute treats as no change and dataProcess as an
     * inconsistency.
     */
    private Patch<ConfigItem> diff(PlanConfigContent planConfigContent, PlanConfig planConfig) {
        List<ConfigItem> oldList = null;
        List<ConfigItem> newList = planConfig == null ? null : planConfig.getPlanConfig();
        Patch<ConfigItem> patch = null;
        try {
            oldList = PlanConfigContentUtils.extractConfigItem(planConfigContent);
        } catch (Throwable t) {
            UppDebugUtils.logE(TAG, "diff extractConfigItem 异常，异常内容:" + JSON.toJSONString(planConfigContent));
            callbackConfigUpdateFailed(UppConfigUpdateListener.ERROR_TYPE_DIFF, t.getMessage());
            t.printStackTrace();
        }
        try {
            patch = DiffUtils.diff(oldList, newList, diffAlgorithm);
        } catch (DiffException e) {
            UppDebugUtils.commitEvent("planConfigContent diff error", "");
            UppDebugUtils.logE(TAG, "planConfigContent diff error.  old: " + JSON.toJSONString(oldList) + ", new:" + JSON.toJSONString(newList));
            callbackConfigUpdateFailed(UppConfigUpdateListener.ERROR_TYPE_DIFF, e.getMessage());
            e.printStackTrace();
        }
        return patch;
    }

    private void callbackConfigUpdateFailed(String errorType, String msg) {
        if (!isNull(uppConfigUpdateListenerRef)) {
            uppConfigUpdateListenerRef.get().error(errorType, msg);
        }
    }

    /**
     * Loads the disk cache and reports it as a cache update before syncing, so the listener sees
     * the previous content, possibly null, even if the network step never completes.
     */
    private synchronized void coldStart() {
        setPlanConfigContent(readCache());
        notifyConfigUpdate(UppConfigUpdateListener.UpdateType.cache, getPlanConfigContent());
        activeAcquirement();
    }

    /**
     * 主动进行同步
     * 1) 前后台切换
     * 2) 冷启动
     */
    private synchronized void activeAcquirement() {
        // Pulls the plan list from the config provider; a collected provider or a null list ends
        // the sync with no request.
        UppDebugUtils.logD(TAG, "activeAcquirement 内部主动同步");
        PlanConfig planConfig = null;
        if (!isNull(configProviderRef)) {
            planConfig = configProviderRef.get().getConfig();
        }
        if (planConfig == null) {
            return;
        }
        execute(planConfig, false);
    }

    /**
     * 更新缓存，并回调给上层去使用
     */
    private synchronized void dataProcess(PlanConfigContent newContent, InternalRequestParams internalRequestParams) {
        // Merges the response, null for delete-only patches, into the held content using the
        // patch, then re-diffs the merge against the plan list as a consistency check: an empty
        // patch means they match, so the merge is cached and reported, while any leftover delta or
        // a null patch falls back to a full re-request.
        try {
            PlanConfigContent mergeContent = PlanConfigContentUtils.mergePlanConfigContent(getPlanConfigContent(), newContent, internalRequestParams.patch);
            Patch<ConfigItem> patch = diff(mergeContent, internalRequestParams.planConfig);
            if (patch != null && patch.isEmpty()) {
                // writeCache replaces the in-memory content only when the file write succeeds; the
                // listener still receives the merged content below in either case.
                writeCache(mergeContent);
                notifyConfigUpdate(UppConfigUpdateListener.UpdateType.network, mergeContent);
                UtUtils.commitUppEvent("UPP", "request_plan_finish", "success", null);
            } else {
                retryRequestAll(internalRequestParams);
                UtUtils.commitUppEvent("UPP", "request_plan_finish", "consistency", null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            UppDebugUtils.logE(TAG, "dataProcess 异常, local:" + JSON.toJSONString(getPlanConfigContent()) + ", network:" + JSON.toJSONString(newContent)
                    + ", patch:" + JSON.toJSONString(internalRequestParams.patch) + "dataProcess 异常 :" + e.getMessage());
            UppDebugUtils.commitEvent("mergePlanConfigContent error", null);
            retryRequestAll(internalRequestParams);
        }
    }

    private boolean isEmptyCollection(Collection<PlanConfigContentItem> planConfigContentItems) {
        if (planConfigContentItems == null) {
            return true;
        }
        return planConfigContentItems.isEmpty();
    }

    /**
     * Reports only while the listener is alive; null or plan-less content is still delivered but
     * also raises a plan_cache_null event.
     */
    private void notifyConfigUpdate(UppConfigUpdateListener.UpdateType updateType, PlanConfigContent content) {
        if (!isNull(uppConfigUpdateListenerRef)) {
            uppConfigUpdateListenerRef.get().configUpdate(updateType, content);
            UppDebugUtils.commitEvent("ConfigUpdate success", updateType.toString());
            if (content == null || isEmptyCollection(content.getPlans())) {
                UtUtils.commitUppEvent("UPP", "plan_cache_null", null, null);
            }
        }
    }

    /**
     * The held content changes only through cold start, a successful cache write, or being cleared
     * by a full re-request.
     */
    public PlanConfigContent getCurrentPlanConfigContent() {
        return getPlanConfigContent();
    }

    public void onColdStart() {
        coldStart();
    }

    public void onResume() {
        activeAcquirement();
    }

    /**
     * Same sync as onResume, but the plan list is pushed by the caller instead of pulled from the
     * config provider.
     */
    public synchronized void updateConfig(PlanConfig planConfig) {
        UppDebugUtils.logD(TAG, "updateConfig 外部设置更新");
        execute(planConfig, false);
    }

    private void removeCurrentRunnable(Runnable runnable) {
        if (runnable != null && runnable.equals(cacheRunnable)) {
            cacheRunnable = null;
        }
    }

    /**
     * Keeps at most one pending runnable: the previous one is removed before the new one is
     * posted, so a newer sync supersedes an older scheduled request. If the task provider was
     * collected nothing is posted and cacheRunnable is left as it was.
     */
    private void postDelayRunnable(Runnable runnable, long delayTime) {
        if (runnable != null && !isNull(taskProviderRef)) {
            TaskProvider taskProvider = taskProviderRef.get();
            if (cacheRunnable != null) {
                taskProvider.removeRunnable(cacheRunnable);
            }
            taskProvider.postDelayRunnable(runnable, delayTime);
            cacheRunnable = runnable;
        }
    }

    /**
     * Null content is skipped, leaving both file and memory unchanged.
     */
    private void writeCache(PlanConfigContent content) {
        UppDebugUtils.logD(TAG, "readCache， writeCache");
        if (content != null) {
            boolean writeSuccess = FileTools.writeFile(getConfigPath(), JSON.toJSONBytes(content));
            if (writeSuccess) {
                setPlanConfigContent(content);
            } else {
                UppDebugUtils.commitEvent("write cache error", "");
            }
        }
    }

    /**
     * A missing, empty or unreadable file yields null, which makes the next sync request all
     * content.
     */
    private PlanConfigContent readCache() {
        File file = new File(getConfigPath());
        if (file.exists()) {
            try {
                byte[] data = FileTools.readFile(file);
                if (data != null && data.length > 0) {
                    return JSON.parseObject(data, PlanConfigContent.class);
                }
            } catch (Throwable t) {
                UppDebugUtils.logE(TAG, "readCache， Fail to load content utils data. " + t.getMessage());
            }
        }
        return null;
    }

    private String getConfigPath() {
        return cacheDir + "configContent.json";
    }

    private void setUppConfigUpdateListener(UppConfigUpdateListener uppConfigUpdateListener) {
        this.uppConfigUpdateListenerRef = new WeakReference<>(uppConfigUpdateListener);
    }

    private void setConfigProvider(ConfigProvider configProvider) {
        this.configProviderRef = new WeakReference<>(configProvider);
    }

    private void setRequestProvider(RequestProvider requestProvider) {
        this.requestProviderRef = new WeakReference<>(requestProvider);
    }

    private void setTaskProvider(TaskProvider taskProvider) {
        this.taskProviderRef = new WeakReference<>(taskProvider);
    }

    private void setPlanConfigContent(PlanConfigContent planConfigContent) {
        this.planConfigContent = planConfigContent;
    }

    private void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    private PlanConfigContent getPlanConfigContent() {
        return planConfigContent;
    }

    /**
     * Held weakly by the manager, so the host has to keep its own reference or updates and errors
     * stop arriving.
     */
    public interface UppConfigUpdateListener {
        String ERROR_TYPE_DIFF = "syncConfig";
        String ERROR_TYPE_CREATE_REQUEST_PARAMS = "createRequestParams";

        /**
         * 发生更新回调
         */
        void configUpdate(UpdateType updateType, PlanConfigContent planConfigContent);

        /**
         * 发生错误回调
         *
         * @param errorType 请看具体是errorType类型，在 ERROR_TYPE_XXX 定义
         */
        void error(String errorType, String msg);

        /**
         * cache marks content read from disk at cold start; network marks merged content after a
         * consistent sync.
         */
        enum UpdateType {
            cache, network,
        }
    }

    public interface ConfigProvider {
        PlanConfig getConfig();
    }

    /**
     * Scheduler that the manager posts delayed request runnables to and removes superseded ones
     * from.
     */
    public interface TaskProvider {
        /**
         * 异步任务
         */
        void postRunnable(Runnable runnable);

        /**
         * 延后的异步任务
         */
        void postDelayRunnable(Runnable runnable, long delayMill);

        void removeRunnable(Runnable runnable);
    }

    public interface RequestProvider {
        /**
         * 通知请求配置
         */
        void notifyRequest(RequestParams requestParams, RequestCallback requestCallback);
    }

    /**
     * success hands content to dataProcess for merging; failed is matched against the
     * traffic-limit code and message to decide whether to retry.
     */
    public interface RequestCallback {
        void success(PlanConfigContent planConfigContent);

        void failed(String errorCode, String msg);
    }

    /**
     * Carries one sync attempt through posting, callback and retry: the request sent, the patch
     * that produced it, which the merge needs, the plan list to check against, and whether the
     * delay is skipped. Retries change these fields in place.
     */
    public static class InternalRequestParams {
        public RequestParams netWorkParams;
        public Patch<ConfigItem> patch;
        public PlanConfig planConfig;
        public boolean isActiveAcquirement;

        /**
         * Shallow: the copy shares the request params, patch and plan config objects with this
         * one.
         */
        private InternalRequestParams internalClone() {
            return new InternalRequestParams(this.netWorkParams, this.patch, this.planConfig, this.isActiveAcquirement);
        }

        private InternalRequestParams(RequestParams requestParams, Patch<ConfigItem> patch, PlanConfig planConfig, boolean isActiveAcquirement) {
            this.netWorkParams = requestParams;
            this.patch = patch;
            this.planConfig = planConfig;
            this.isActiveAcquirement = isActiveAcquirement;
        }
    }

    /**
     * diffParams and publishId default to empty strings rather than null; requestType starts null
     * until set by the manager.
     */
    public static class RequestParams {

        public String diffParams;

        public String publishId;

        /**
         * 本地无配置内容时请求类型为all
         */
        public RequestType requestType;

        public RequestParams() {
            diffParams = "";
            publishId = "";
        }

        public enum RequestType {
            all,
            diff,
        }
    }

    /**
     * Collects the five settings; create throws IllegalArgumentException if any is null, then
     * passes them to the new manager, which keeps the four collaborators weakly and the cache
     * directory as a string.
     */
    public static class Build {
        public UppConfigUpdateListener uppConfigUpdateListener;
        public ConfigProvider configProvider;
        public RequestProvider requestProvider;
        public TaskProvider taskProvider;
        public String cacheDir;

        public Build setUppConfigUpdateListener(UppConfigUpdateListener uppConfigUpdateListener) {
            this.uppConfigUpdateListener = uppConfigUpdateListener;
            return this;
        }

        public Build setConfigProvider(ConfigProvider configProvider) {
            this.configProvider = configProvider;
            return this;
        }

        public Build setRequestProvider(RequestProvider requestProvider) {
            this.requestProvider = requestProvider;
            return this;
        }

        public Build setTaskProvider(TaskProvider taskProvider) {
            this.taskProvider = taskProvider;
            return this;
        }

        public Build setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public UPPConfigManager create() {
            checkMustItem();
            UPPConfigManager mUPPConfig = new UPPConfigManager();
            construct(mUPPConfig);
            return mUPPConfig;
        }

        private void checkMustItem() {
            if (uppConfigUpdateListener == null || configProvider == null || requestProvider == null || cacheDir == null || taskProvider == null) {
                throw new IllegalArgumentException("build设置项不允许为空");
            }
        }

        /**
         * The manager's setters are private, so this nested builder is the only way to wire an
         * instance.
         */
        private void construct(UPPConfigManager uppConfig) {
            uppConfig.setUppConfigUpdateListener(uppConfigUpdateListener);
            uppConfig.setConfigProvider(configProvider);
            uppConfig.setRequestProvider(requestProvider);
            uppConfig.setTaskProvider(taskProvider);
            uppConfig.setCacheDir(cacheDir);
        }

    }

}
