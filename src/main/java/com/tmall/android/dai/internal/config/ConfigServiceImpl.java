/*
 * Loads, receives and applies the edge-computing JSON configuration, then registers the models it
 * enables. syncConfig reads the Orange value (or a bundled asset) and listens for Orange updates;
 * both paths unwrap the envelope in parseJSONThenToModelConfig and hand the inner config string to
 * onConfigValueChange. onConfigValueChange runs handleConfigUpdate on a background thread.
 * handleConfigUpdate skips repeated text, records basic settings and per-model JSON, and logs a
 * merged view. Only for a new version that passes the rollout bucket and device/OS blacklists does
 * it push settings into SdkContext and sample and register each model through convertModel. A
 * one-shot mtop request path with a retry rule feeds the same onConfigValueChange entry point.
 */
package com.tmall.android.dai.internal.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ali.edgecomputing.DataCollector;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.tmall.android.dai.DBFSInterface;
import com.tmall.android.dai.adapter.DAIUserAdapter;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.adapter.AdapterBinder;
import com.tmall.android.dai.internal.behaviorcollect.trigger.DAITimingTriggerData;
import com.tmall.android.dai.internal.behaviorcollect.trigger.TimingTrigger;
import com.tmall.android.dai.internal.datachannel.DataSender;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.DeviceLevel;
import com.tmall.android.dai.internal.util.FileSystem;
import com.tmall.android.dai.internal.util.JsonUtil;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.StringUtil;
import com.tmall.android.dai.internal.util.TaskExecutor;
import com.tmall.android.dai.internal.util.Util;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelResource;
import com.tmall.android.dai.model.DAIModelTrigger;
import com.tmall.android.dai.model.DAIModelTriggerAfterData;
import com.tmall.android.dai.model.DAIModelTriggerType;
import com.tmall.android.dai.model.DAIModelTriggerUTBaseData;
import com.tmall.android.dai.model.DAIModelTriggerUTData;
import com.tmall.android.dai.model.DAIModelTriggerUTDataExtend;
import com.tmall.android.dai.stream.StreamEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 配置服务实现类
 *
 */
public final class ConfigServiceImpl implements ConfigService {

    public static final String TAG = "ConfigServiceImpl";

    /**
     * orange配置初始化组名称
     */
    public static final String ORANGE_CONFIG_NAME = "EdgeComputingConfig";


    /**
     * mtop配置初始化组名称
     */
    public static final String MTOP_CONFIG_NAME = "edge_computer_update_info";

    /**
     * 端计算开关orange名称
     */
    public static final String SWITCH_CONFIG_NAME = "edge_computer_switch";

    /**
     * 本地缓存的mtop配置文件名
     */
    public static final String CACHED_MTOP_CONFIG_FILE = "edge_cached_mtop_config.json";


    public static final String SWITCH_KEY = "degrade";

    public static final String CACHED_CONFIG_VERSION = "edge_cached_config_version";


    /**
     * Task type id handed to TaskExecutor.executeBackgroundDelayed for delayed config requests.
     */
    public static final int REQUEST_MTOP_TYPE = 1001;

    /**
     * 最大重试次数
     */
    public static final int MAX_RETRY_TIME = 0;

    /**
     * 用户id对10000取模的值，无有效用户id时为-1
     */
    public static long userIdHashCode = -1;

    /**
     * Static, so it counts retries across instances; its value before increment is the index into
     * RETRY_DURATION. Nothing here resets it to zero.
     */
    public static AtomicInteger sRetryTime = new AtomicInteger(0);



    /**
     * 每一次重试的时间间隔
     */
    public static final int[] RETRY_DURATION = new int[]{1, 2, 4};

    /**
     * Boxed so it can hold null, which syncConfig sets before each reload; volatile so writes are
     * visible to the background threads that handle config.
     */
    public volatile Boolean isDegrade = null;

    /**
     * Model name to that model's JSON, filled by buildConfigMapString for every distinct config
     * text before the version and rollout checks. It can therefore hold models this device never
     * registers. Entries are overwritten by name and never removed here. It is synchronized
     * because background handling writes it while getModelConfig may read it from any thread.
     */
    public Map<String, String> modelConfigMap = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Called once per new config version, after the models have been registered; none of the early
     * returns in handleConfigUpdate reach it.
     */
    public BaseConfigCheckSuccessListener mConfigArrivedListener;

    /**
     * 注册的config_model，记录一下
     */
    public Map<String, Config.Model> registeredConfigModels = new ConcurrentHashMap<>();


    /**
     * mtop请求状态
     */
    public boolean isRequesting = false;

    /**
     * Last raw config text seen by handleConfigUpdate; used for an exact-text duplicate check.
     */
    public String mCurrentConfig;

    /**
     * The order matters: first the locally held value is queued for background handling, then the
     * listener is registered for later pushes. Because handling is asynchronous, the config may
     * still be in progress when this returns.
     */
    @Override
    public synchronized void syncConfig() {
        //log
        LogUtil.logDAndReport(TAG, "同步配置信息");

        isDegrade = null;

        // load的时候会进行一次模型更新
        loadDefaultConfig();

        //注册端计算模型更新构造
        registerOrangeConfigListener();
    }


    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops the
     * callback.
     */
    @Override
    public void setBaseConfigCheckListener(
        BaseConfigCheckSuccessListener mConfigArrivedListener) {
        this.mConfigArrivedListener = mConfigArrivedListener;
    }



    /**
     * 同步配置接口函数
     */
    @Override
    public synchronized void handleConfigUpdate(final String config) {
        // Identical text to the previous call returns before any logging or analytics. Text that
        // differs only in formatting passes here and is stopped later by the version check.
        if (TextUtils.equals(mCurrentConfig,config)){
            return;
        }
        // Stored before parsing, so a malformed string is remembered too, and the same bad string
        // sent again is ignored without a new error log.
        mCurrentConfig = config;
        Config configObject = JsonUtil.fromJson(config, Config.class);
        if (configObject == null) {
            AdapterForTLog.loge(TAG, "Config is null, json=" + config);
            return;
        }
        try {
            // These flags, the timestamp and the basic config are recorded for every distinct
            // text, even when the version turns out to be already processed or the SDK is rolled
            // out off.
            SdkContext.getInstance().setIsConfigUpdated(true);
            long currentTime = System.currentTimeMillis();
            String currentTimeString = Util.formateMillisTimeToDateStr(currentTime);
            SdkContext.getInstance().setConfigUpdateTime(currentTimeString);

            //将非模型的配置存起来
            Map root = JSON.parseObject(config, Map.class);
            // The basic config keeps every top-level key except the model list, which is handled
            // separately below.
            root.remove("models");
            SdkContext.getInstance().setBasicConfig(root);
        }catch(Exception e){
            AdapterForTLog.loge(TAG, Log.getStackTraceString(e));
        }

        // Runs before the version check, so getModelConfig reflects the newest text even when its
        // version repeats.
        this.buildConfigMapString(configObject);

        // Runs before sampleAndRegisterModel below, so registeredConfigModels still holds models
        // from earlier configs at this point.
        mergeAndLogConfig(configObject, config);

        try {
            Map<String, String> trackArgs = new HashMap<>();
            // The config's version string is reported as its deploy time.
            trackArgs.put("config_deploy_time", configObject.version);
            Analytics.commitUT("DAI"
                , 19999
                , "config_update" //配置接收
                , null
                , null
                , trackArgs);
        }catch(Throwable e){
            e.printStackTrace();
        }

        // 埋点上报 同动态插桩库互助逻辑
        this.handleDataCollecotorConfigUpdate(configObject);

        //1、判断version是否是处理过的version，如果是，直接return掉
        if (TextUtils.equals(configObject.version, SdkContext.getInstance().getConfigVersion())) {
            // Reached when the version equals the one stored in step 3 of an earlier call.
            // Everything above has already run, but settings and models are not re-applied.
            LogUtil.logWAndReport(TAG, "Config has been processed. "
                + "config.version:" + configObject.version);
            return;
        }

        //2、判断全局enabled开关
        if (isGloablEnabled(configObject.enabled)) {
            // Rollout is decided per device by isGloablEnabled, against the config's enabled
            // threshold out of 10000.
            SdkContext.getInstance().setDaiEnabled(true);
            LogUtil.logI(TAG, "Walle is enabled");
        } else {
            // The version is not stored on this path. The same version arriving later in different
            // text is therefore evaluated again, and the device's bucket changes daily.
            SdkContext.getInstance().setDaiEnabled(false);
            LogUtil.logWAndReport(TAG, "Walle 已被降级。");
            return;
        }

        //3、version是新版本，走更新流程
        SdkContext.getInstance().setConfigVersion(configObject.version);

        //端上资源管控配置
        SdkContext.getInstance().setSdkResourceCtrlConfig(configObject.sdkResourceCtrlConfig);

        //端计算开关配置
        SdkContext.getInstance().setWalleComputerEnable(configObject.eam);

        //更新网络状态
        SdkContext.getInstance().setAllowNetworkState(configObject.dll);

        // From this step on, settings are only applied for a version that passed the rollout
        // check; the version is stored first.
        SdkContext.getInstance().setRegistrableTables(configObject.registrableTables);

        //dbfs 配置
        DBFSInterface.updateConfig(configObject.dbfs);

        //黑名单判断
        if (configObject.notSupportedDevices != null
            && configObject.notSupportedDevices.size() > 0) {
            // Each blacklist entry must equal "BRAND MODEL", brand and model joined by one space,
            // ignoring case. A match disables the SDK before any model is registered. Because the
            // version is already stored, the same version will not re-check this device.
            String model = Build.BRAND + " " + StringUtil.makeSafe(Build.MODEL);
            LogUtil.logD(TAG, "当前设备型号：" + model);
            for (String item : configObject.notSupportedDevices) {
                if (TextUtils.isEmpty(model) || !item.equalsIgnoreCase(model)) {
                    continue;
                }

                LogUtil.logWAndReport(TAG, "当前设备为禁止运行设备。设备型号=" + model);
                SdkContext.getInstance().setDaiEnabled(false);

                return;
            }
        }

        if (configObject.notSupportOsVersions != null
            && configObject.notSupportOsVersions.size() > 0) {
            // Matches the release string exactly, ignoring case: an entry "10" blocks release "10"
            // but not "10.0".
            final String androidVersion = android.os.Build.VERSION.RELEASE;
            LogUtil.logD(TAG, "当前设备系统版本：" + androidVersion);
            for (String item : configObject.notSupportOsVersions) {
                if (TextUtils.isEmpty(item) || !item.equalsIgnoreCase(androidVersion)) {
                    continue;
                }

                LogUtil.logWAndReport(TAG, "当前设备为禁止运行设备。系统版本=" + androidVersion);
                SdkContext.getInstance().setDaiEnabled(false);

                return;
            }
        }

        // The Python core is only fetched while no Python loader is active; otherwise the stored
        // libs are left as they are.
        if (!SdkContext.getInstance().isPythonLoader()){
            if (configObject.pythonCorelib!= null) {
                SdkContext.getInstance().setPythonLibs(configObject.pythonCorelib);
                try {
                    if (configObject.pythonCorelib!=null){
                        Class clazz = null;
                        // Looked up by reflection, so a build without this class fails here. The
                        // Throwable catch logs the failure and config handling continues.
                        clazz = Class.forName("com.tmall.android.dai.internal.utlink.PythonLoader");
                        Method method = clazz.getMethod("downloadPythonBaseLibAndLoader",Config.PythonLib.class);
                        method.invoke(null,configObject.pythonCorelib);
                    }

                }catch(Throwable e){
                    LogUtil.logEAndReport(TAG, "Python Core初始化失败。", e);
                }
            } else {
                // A config without pythonCorelib clears any libs stored by an earlier config.
                SdkContext.getInstance().setPythonLibs(null);
            }
        }

        SdkContext.getInstance().setUtMonitorEventIds(configObject.utEventIds);

        //7、uploadStrategy, 主动上报开关
        SdkContext.getInstance().setUploadStrategy(configObject.uploadStrategy);

        //stream 配置
        SdkContext.getInstance().setStreamConfig(configObject.scenesConfig);

        //模型重新加载开关
        SdkContext.getInstance().setModelReloadEnabled(configObject.modelReloadEnable);

        //6、判断单个模型开关
        if (configObject.models != null) {
            // Recomputed for each new version. It stays -1 when no user adapter is bound or the
            // user id is not positive; otherwise it is the last four digits, e.g. user id
            // 123456789 gives 6789.
            userIdHashCode = -1;
            final DAIUserAdapter userAdapter = AdapterBinder.getUserAdapter();
            if (userAdapter != null) {
                final long userId = Util.toLong(userAdapter.getUserId(), -1);
                if (userId > 0) {
                    userIdHashCode = userId % 10000;
                }
            }

            // Models with a null entry, an empty file URL or an empty MD5 are skipped. The rest go
            // through device-level, rollout and switch checks in sampleAndRegisterModel.
            for (Config.Model model : configObject.models) {
                if (model == null) {
                    continue;
                }

                if (TextUtils.isEmpty(model.fileUrl)) {
                    LogUtil.logWAndReport(TAG, "模型'" + model.name + "' 文件URL地址为空");
                    continue;
                }
                if (TextUtils.isEmpty(model.modelFileMd5)) {
                    LogUtil.logWAndReport(TAG, "模型'" + model.name + "' 文件MD5值为空");
                    continue;
                }

                //计算并注册模型
                sampleAndRegisterModel(model);
            }
        }
        //回调 订阅mtop configListener的所有调用
        if (mConfigArrivedListener!=null){
            // Called after the model loop, so listeners see the new registrations.
            mConfigArrivedListener.onSuccess();
        }

        // The stream engine gets the config stored above, and timing triggers are refreshed only
        // after the models were registered.
        StreamEngine.getInstance().updateConfig(SdkContext.getInstance().getStreamConfig());
        TimingTrigger.getInstance().onModelUpadated();
        // Status logging only; any failure here is swallowed so it cannot affect the update just
        // applied.
        try {
            //这里先打印下当前的配置
            LogUtil.logIAndReport(TAG, "ena采样开关:" + SdkContext.getInstance().isDaiEnabled());
            LogUtil.logIAndReport(TAG, "降级开关:" + SdkContext.getInstance().isDaiDowngrade());
            LogUtil.logIAndReport(TAG, "当前设备评级:" + DeviceLevel.getDeviceLevel());
        } catch (Throwable e) {
        }
    }

    /**
     * begin orange config
     */
    private void registerOrangeConfigListener() {

        LogUtil.logDAndReport(TAG, "已降级，使用Orange配置信息。");

        // The listener on the mtop group name is dropped before listening on the main group.
        OrangeConfig.getInstance().unregisterListener(new String[] {MTOP_CONFIG_NAME});

        OrangeConfig.getInstance().registerListener(new String[] {ORANGE_CONFIG_NAME},
            new OrangeConfigListenerV1() {
                @Override
                public void onConfigUpdate(String groupName, boolean isFromCache) {
                    LogUtil.logD(TAG, "onConfigUpdate, groupName=" + groupName
                        + ", fromCache=" + isFromCache);
                    // Cached callbacks are ignored; only values delivered fresh from Orange are
                    // applied.
                    if (isFromCache) {
                        return;
                    }

                    Map<String, String> map = OrangeConfig.getInstance().getConfigs(groupName);
                    if (map == null) {
                        return;
                    }

                    try {
                        // The "config" value is an envelope whose data.config field holds the real
                        // config, the same shape as the bundled asset.
                        String value = map.get("config");
                        parseJSONThenToModelConfig(value);

                    } catch (Exception e) {
                        AdapterForTLog.loge(TAG, Log.getStackTraceString(e));
                    }

                }
            }
        );

    }


    /**
     * 主流程mtop请求
     *
     * @param configVersion 配置版本
     */
    private synchronized void requestMtopConfig(final String configVersion) {
        // The configVersion argument is only logged. Mock mode returns before any request or
        // analytics event.
        try {
            //mock模式下不请求config
            if (SdkContext.getInstance().isMock()) {
                return;
            }
            Analytics.commitUT("DAI"
                , 19999,
                "config_sync", null, null, null);
            LogUtil.logDAndReport(TAG, "请求mtop配置" + " isRequesting:"
                + isRequesting + " versionInOrange:" + configVersion);

            // Requests the config API with no parameters; every result arrives through the
            // callbacks below.
            DataSender.getInstance().sendMtopData(SdkContext.Api.CONFIG_DATA,
                null, new IRemoteBaseListener() {
                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        //配置拉取错误日志上报
                        LogUtil.logWAndReport(TAG, "onError, " +
                            mtopResponse.getRetCode() + ":" + mtopResponse.getRetMsg());

                        Analytics.commitUT("DAI"
                            , 19999
                            , "onConfigError"
                            , mtopResponse.getRetCode()
                            , mtopResponse.getRetMsg()
                            , null);

                        retry();
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse,
                                          BaseOutDo baseOutDo, Object o) {
                        LogUtil.logD(TAG, "onSuccess, pojo=" + baseOutDo);

                        Analytics.commitUT("DAI"
                            , 19999
                            , "onConfigFromNetworkSuccess"
                            , null, null, null);

                        MtopConfigResponseData responseData = null;
                        if (baseOutDo != null) {
                            // A non-null result object is assumed to be an MtopConfigResponse; the
                            // cast throws otherwise.
                            MtopConfigResponse response = (MtopConfigResponse) baseOutDo;
                            responseData = response.getData();
                        }

                        if (responseData != null) {
                            String config = responseData.config;

                            //配置非空时触发配置更新
                            if (!TextUtils.isEmpty(config)) {
                                // An empty or missing config in the response is ignored; a
                                // non-empty one enters the same path as Orange updates.
                                onConfigValueChange(config);
                            }
                        }
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        LogUtil.logWAndReport(TAG, "配置拉取失败，错误:" + "onSystemError"
                            + ",错误码:" + mtopResponse.getRetCode()
                            + " 错误信息:" + mtopResponse.getRetMsg());

                        Analytics.commitUT("DAI"
                            , 19999
                            , "onConfigSystemError"
                            , mtopResponse.getRetCode()
                            , mtopResponse.getRetMsg()
                            , null);

                        retry();
                    }

                    // With MAX_RETRY_TIME at 0, the check fails on the first error, so only the
                    // over-limit event is committed. RETRY_DURATION has three entries, so the
                    // limit must stay at most 3 or the index goes out of bounds. Delays would then
                    // be 1, 2 and 4 for retries 0, 1 and 2.
                    public void retry() {
                        //错误重试
                        if (sRetryTime.get() < MAX_RETRY_TIME) {
                            LogUtil.logWAndReport(TAG, "retry_time" + sRetryTime.get());

                            // Retries pass a null version, which is only used in the log line.
                            requestMtopConfigDelay(null,
                                RETRY_DURATION[sRetryTime.getAndIncrement()]);
                        } else {
                            Analytics.commitUT("DAI"
                                , 19999
                                , "onConfigRetryOverLimit"
                                , null
                                , null
                                , null);
                        }

                    }

                }
            );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The delay is passed straight to TaskExecutor, in whatever unit it expects; the request then
     * runs on a background thread.
     */
    private void requestMtopConfigDelay(final String configVersion, int delay) {
        TaskExecutor.executeBackgroundDelayed(REQUEST_MTOP_TYPE, new Runnable() {
            @Override
            public void run() {
                requestMtopConfig(configVersion);
            }
        }, delay);
    }


    @Override
    public String getModelConfig(final String modelName) {
        // Returns null for unknown names. A name can be present even if the model was not
        // registered on this device.
        return modelConfigMap.get(modelName);
    }

    /**
     * 加载缓存的配置
     */
    private void loadDefaultConfig() {
        // 从Orange配置中心获取缓存配置，没有时从资源配置中获取
        try {
            // The empty-string default means a missing Orange value falls through to the bundled
            // asset.
            String config = OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_NAME,
                "config", "");
            if (TextUtils.isEmpty(config)) {
                // Returns null if the asset cannot be read. parseJSONThenToModelConfig then fails
                // inside its own try and nothing is applied.
                config = readFromAssets("mtop.taobao.edgecomputer.query.json",
                    SdkContext.getInstance().getContext());
            }
            parseJSONThenToModelConfig(config);
        } catch (Exception e) {
            AdapterForTLog.loge(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * 读取缓存配置文件内容
     *
     * @param fileName assets目录的文件名
     * @return 文件内容
     */
    private String readFromAssets(String fileName, Context context) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName)));

            // readLine strips line breaks and lines are joined with no separator. This keeps JSON
            // valid unless a string value spans lines.
            String line;
            StringBuilder config = new StringBuilder();
            do {
                line = reader.readLine();
                if (line != null) {
                    config.append(line);
                }
            } while (line != null);

            reader.close();
            return config.toString();
        } catch (IOException e) {
            AdapterForTLog.loge(TAG, Log.getStackTraceString(e));
            return null;
        }
    }


    /**
     * 解析JSON文件，作为模型配置
     *
     * @param value Json内容
     */
    private void parseJSONThenToModelConfig(String value) {
        try {
            // Any missing level throws and is caught below, and nothing is applied: a null or
            // unparsable input, a missing data object, or a missing config field.
            JSONObject json = JSON.parseObject(value);

            JSONObject datajsonObject = json.getJSONObject("data");

            String config = datajsonObject.getString("config");

            if (!TextUtils.isEmpty(config)) {
                onConfigValueChange(config);
                AdapterForTLog.logd(TAG, "loadCachedConfig---> value: " + config);
            }
        } catch (Exception e) {
            AdapterForTLog.loge(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * 配置参数值发生变化时，在后台线程处理配置
     *
     * @param config 新的配置
     */
    public void onConfigValueChange(final String config) {
        LogUtil.logD(TAG, "onConfigValueChange, config=" + config);
        Analytics.commitUT("DAI"
            , 19999
            , "onConfigValueChange"
            , config
            , null
            , null);

        // Runs on a background thread. handleConfigUpdate is synchronized, so overlapping updates
        // run one at a time, in the order the executor starts them.
        TaskExecutor.executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    handleConfigUpdate(config);

                    Analytics.commitSuccess("Business",
                        "syncConfig");

                } catch (Exception e) {
                    // Exceptions escaping handleConfigUpdate end up here, e.g. a bad trigger in
                    // convertModel. They stop that update, so later models in the list are not
                    // registered, and are reported as failure code 207.
                    LogUtil.logE(TAG, e.getMessage(), e);

                    Analytics.commitFail("Business",
                        "syncConfig",
                        String.valueOf(207), e.getMessage());
                }
            }
        });
    }

    /**
     * A null entry in the list throws on model.name; the catch skips only that entry. A repeated
     * name keeps the JSON of its last occurrence.
     */
    private void buildConfigMapString(Config config) {
        if (config.models != null) {
            for (Config.Model model : config.models) {
                try {
                    modelConfigMap.put(model.name, JSON.toJSONString(model));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The device's utdid, or null when no user adapter is bound.
     */
    private static String currentUtdid() {
        DAIUserAdapter userAdapter = AdapterBinder.getUserAdapter();
        return userAdapter == null ? null : userAdapter.getUtdid();
    }

    /**
     * The threshold works out so that 0 enables no device and 10000 or more enables every device,
     * since the bucket is at most 9999.
     */
    private boolean isGloablEnabled(int globalEnabled) {

        boolean isEnabled = false;

        // Rollout bucket in 0..9999 from the utdid hash plus day-of-year times 183, so a device's
        // bucket moves each day. Example: hash 100 on day 10 gives 100 + 1830 = 1930, enabled only
        // when globalEnabled is above 1930. As in isModelEnable, no utdid means not enabled.
        String utdid = currentUtdid();
        if (TextUtils.isEmpty(utdid)) {
            return false;
        }
        int identityCode = Math.abs(utdid.hashCode() +
            Calendar.getInstance().get(Calendar.DAY_OF_YEAR) * 183) % 10000;
        LogUtil.logD(TAG, "globalEnabledCode=" + identityCode);

        if (identityCode < globalEnabled) {
            isEnabled = true;
        }

        return isEnabled;
    }

    /**
     * 解析形如"起始-结束"的用户id区间
     */
    public static int[] getUidRange(String range) {
        // Example: "100-200" gives {100, 200}. "100" and "-5-10" (three split parts) give null. A
        // null range throws here, so callers check for empty first.
        if (range.indexOf("-") >= 0) {
            String[] parts = range.split("-");
            if (parts != null && parts.length == 2) {
                return new int[]{Util.toInt(parts[0]), Util.toInt(parts[1])};
            }
        }
        return null;
    }

    /**
     * Both bounds are inclusive. With range "100-200", ids 100, 150 and 200 are in range and 201
     * is not. A negative id, an empty range or an unparsable range gives false.
     */
    public static boolean isInUserIdRange(long userId, String range) {
        boolean inRange = false;
        if (userId >= 0 && !TextUtils.isEmpty(range)) {
            int[] uidRange = getUidRange(range);
            LogUtil.logD(TAG, "uidRange=" + Arrays.toString(uidRange));
            if (uidRange != null && userId >= uidRange[0] && userId <= uidRange[1]) {
                inRange = true;
            }
        }
        return inRange;
    }

    /**
     * Uses the same bucketing as isGloablEnabled but multiplies the day by 279, so a device's
     * model bucket differs from its global one. Example: hash 100 on day 10 gives 100 + 2790 =
     * 2890, enabled only when configModel.enabled is above 2890.
     */
    public boolean isModelEnable(Config.Model configModel) {
        boolean isEnabled = false;
        String utdid = currentUtdid();
        if (TextUtils.isEmpty(utdid)) {
            return false;
        }

        int identityCode = Math.abs(utdid.hashCode() +
            Calendar.getInstance().get(Calendar.DAY_OF_YEAR) * 279) % 10000;
        LogUtil.logI(TAG, "Model '" + configModel.name
            + "' identityCode=" + identityCode);

        if (identityCode < configModel.enabled) {
            isEnabled = true;
        }
        return isEnabled;
    }


    /**
     * Returns -4 when the device level rules the model out and -5 when the Orange stop switch is
     * on. Otherwise it returns 0, whether or not the model was registered. Registered models are
     * remembered by name so mergeAndLogConfig can show them later.
     */
    public int sampleAndRegisterModel(Config.Model configModel) {

        if (!DeviceLevel.isAvailable(configModel)) {
            return -4;
        }

        int result = 0;
        if (isModelEnable(configModel)) {
            LogUtil.logIAndReport(TAG, "Model '" + configModel.name + "' is enabled. ");
            if (OrangeSwitchManager.getInstance().isStopRunCompute()) {
                return -5;
            }
            DAIModel model = convertModel(configModel);
            SdkContext.getInstance().getModelComputeService().registerModel(model);

            //记录注册的config model，在出现新的config时与旧的merge一下
            registeredConfigModels.put(configModel.name,configModel);

        }
        return result;
    }



    /**
     * Logs a view of the config that also lists models registered from earlier configs. Example:
     * new models [A, B] with {A, C} registered logs [A, B, C], and the list is back to [A, B]
     * afterwards. If nothing is registered yet or the new config has no model list, the raw text
     * is logged unchanged. newConfig.models must accept add for the merge to work.
     */
    private void mergeAndLogConfig(Config newConfig,String configJson){
        try {


            if (registeredConfigModels.size()==0){
                LogUtil.logConfigAndReport(configJson);
                return;
            }

            if (newConfig.models!=null){

                int originalSize = newConfig.models.size();
                String mergeConfig;
                try {
                for (String key:registeredConfigModels.keySet()){
                    boolean found = false;
                    for (Config.Model model:newConfig.models){
                        if (TextUtils.equals(key,model.name)){
                            //新的model中找到就继续
                            found = true;
                            break;
                        }
                    }
                    if (!found){
                        // Added only for the merged log, and removed again below before the
                        // caller continues with the same object.
                        newConfig.models.add(registeredConfigModels.get(key));
                    }
                }

                mergeConfig = JsonUtil.toJson(newConfig);
                } finally {
                    newConfig.models.subList(originalSize, newConfig.models.size()).clear();
                }
                // An empty serialization logs a warning and the raw text instead.
                if (!TextUtils.isEmpty(mergeConfig)){
                    LogUtil.logConfigAndReport(mergeConfig);
                }else {
                    //合并失败时记录原始配置
                    LogUtil.logWAndReport(TAG, "merge config fail");
                    LogUtil.logConfigAndReport(configJson);
                }
            }else {
                LogUtil.logConfigAndReport(configJson);
            }

        }catch(Throwable e){
            //未预期到的错误
            e.printStackTrace();
            LogUtil.logConfigAndReport(configJson);
        }
    }




    /**
     * Copies the plain fields into a new DAIModel and parses mock JSON into maps. The local file
     * path is set only if the model file already exists on disk. Triggers of types other than
     * after, ut and timing are dropped. A resource object takes precedence over the legacy res
     * list.
     */
    public static DAIModel convertModel(Config.Model configModel) {
        DAIModel model = new DAIModel();
        model.setName(configModel.name);
        model.setFileUrl(configModel.fileUrl);
        model.setFileMd5(configModel.modelFileMd5);
        model.setClsName(configModel.classmame);
        model.setUploadPriority(configModel.uploadPriority);
        model.setExtendArg1(configModel.extendArg1);
        model.setRuningPriority(configModel.priority);
        model.setCallBackonAayncThread(configModel.async);
        model.setOldRes(configModel.oldRes);

        model.setTimeout(configModel.timeout);

        if (!TextUtils.isEmpty(configModel.inputMock)) {
            model.setInputMock(JsonUtil.fromJson(configModel.inputMock, Map.class));
        }

        if (!TextUtils.isEmpty(configModel.outputMock)) {
            model.setOutputMock(JsonUtil.fromJson(configModel.outputMock, Map.class));
        }

        File modelFile = FileSystem.getModelFile(model);
        if (modelFile != null && modelFile.exists()) {
            model.setFilePath(modelFile.getAbsolutePath());
        }

        if (configModel.triggers != null) {
            for (Config.ModelTrigger configTrigger : configModel.triggers) {
                if (TextUtils.isEmpty(configTrigger.type)) {
                    continue;
                }

                if (TextUtils.equals("after", configTrigger.type)) {
                    DAIModelTrigger trigger = new DAIModelTrigger();
                    trigger.setType(DAIModelTriggerType.After);

                    // An after trigger must carry data with a String "n". A null data map or a
                    // non-String value throws out of convertModel and ends the whole update.
                    String str = (String)configTrigger.data.get("n");
                    DAIModelTriggerAfterData data = new DAIModelTriggerAfterData(str);
                    trigger.setData(data);

                    model.addTrigger(trigger);
                } else if (TextUtils.equals("ut", configTrigger.type)) {
                    // 优先使用扩展的匹配规则
                    if (configTrigger.dataExtend != null) {
                        DAIModelTrigger trigger = parseUtTriggerExtend(configTrigger.dataExtend);
                        if (trigger != null) {
                            model.addTrigger(trigger);
                        }
                    } else {
                        if (configTrigger.data != null && !configTrigger.data.isEmpty()) {
                            DAIModelTrigger trigger = parseUtTrigger(configTrigger);
                            if (trigger != null) {
                                model.addTrigger(trigger);
                            }
                        }

                    }
                } else if (TextUtils.equals("timing", configTrigger.type)) {
                    DAIModelTrigger trigger = parseTimingTrigger(configTrigger);
                    if (trigger != null) {
                        model.addTrigger(trigger);
                    }
                }
            }
        }

        if (configModel.resource != null) {
            Config.ModelResource modelResource = configModel.resource;
            DAIModelResource resource = new DAIModelResource(modelResource.fileUrl,
                modelResource.fileMd5, modelResource.files, modelResource.versions);
            model.setResource(resource);

        } else if (configModel.res != null) {//compatible oldVersion
            // Legacy entries are passed to setResource one by one, in list order.
            for (int i = 0; i < configModel.res.size(); i++) {
                DAIModelResource resource = new DAIModelResource(configModel.res.get(i).fileUrl,
                    configModel.res.get(i).fileMd5,
                    configModel.res.get(i).files,
                    configModel.res.get(i).versions);
                model.setResource(resource);
            }
        }

        return model;
    }


    /**
     * Always returns a trigger; the timing data object interprets the raw map itself.
     */
    public static DAIModelTrigger parseTimingTrigger(Config.ModelTrigger configTrigger) {
        DAIModelTrigger trigger = null;

        DAITimingTriggerData data = new DAITimingTriggerData(configTrigger.data);

        trigger = new DAIModelTrigger();
        trigger.setType(DAIModelTriggerType.Timing);
        trigger.setData(data);
        return trigger;
    }

    /**
     * Only a positive event id or exactly -19999 is accepted. For example, 0 and -1 give null, and
     * the trigger is then skipped.
     */
    public static DAIModelTrigger parseUtTrigger(Config.ModelTrigger configTrigger) {

        DAIModelTriggerUTBaseData data = new DAIModelTriggerUTData(configTrigger.data);

        int id = data.getEventId();
        if (id <= 0 && id != -19999) {
            LogUtil.logW(TAG, "Event Id is null or invalid.");
            return null;
        }

        DAIModelTrigger trigger = new DAIModelTrigger();
        trigger.setType(DAIModelTriggerType.Ut);
        trigger.setData(data);
        return trigger;
    }

    /**
     * Same event id rule as parseUtTrigger; batch and ownerId are copied onto the data separately
     * from the constructor.
     */
    public static DAIModelTrigger parseUtTriggerExtend(Config.ModelTriggerMatchRuleForUT trigger) {

        int id = trigger.eventId;
        if (id <= 0 && id != -19999) {
            LogUtil.logW(TAG, "Event Id is null or invalid.");
            return null;
        }

        DAIModelTrigger model = new DAIModelTrigger();
        model.setType(DAIModelTriggerType.Ut);
        DAIModelTriggerUTBaseData base = new DAIModelTriggerUTDataExtend(trigger);
        base.setBatch(trigger.batch);
        base.setOwnerId(trigger.ownerId);
        model.setData(base);
        return model;
    }

    /**
     * 处理UserTrack动态插装库互助SDK ONTRIGGER TYPE
     */
    public void handleDataCollecotorConfigUpdate(Config config) {
        // Example: "1,2" sends {"1": "true", "2": "true"}. Parts are not trimmed, so "1, 2" gives
        // the key " 2". Only enabling keys are sent, and any exception from the collector is
        // swallowed.
        if (config != null) {
            if (!TextUtils.isEmpty(config.enabledDataCollector)) {
                try {
                    HashMap<String, String> update = new HashMap<String, String>();
                    String[] events = config.enabledDataCollector.split(",");
                    //enabledDataCollector="1,2"
                    for (String event : events) {
                        update.put(event, "true");
                    }
                    DataCollector.handleConfigUpdate(update);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 处理mock数据，同handleConfigUpdate
     */
    @Override
    public synchronized void handleMockConfig(String MockData) {
        // Null is ignored. Otherwise the data is handled directly on the caller's thread; the
        // nested synchronized call is reentrant, so it does not block itself.
        if (MockData != null) {
            handleConfigUpdate(MockData);
        }
    }
}
