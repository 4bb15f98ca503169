package com.tmall.android.dai;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.walle.datacollector.WADataCollector;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.adapter.AdapterBinder;
import com.tmall.android.dai.internal.config.Config;
import com.tmall.android.dai.internal.config.ConfigService;
import com.tmall.android.dai.internal.config.ConfigServiceImpl;
import com.tmall.android.dai.internal.config.OrangeSwitchManager;
import com.tmall.android.dai.internal.datacollector.WADataCollectorPlugin;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.stream.SceneActionResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry: the host starts it once, then runs registered models by name and registers or
 * removes models of its own.
 */
public class DAI {

    public static final String TAG = "DAI";

    /** The SDK has not been started. */
    public static final int ERROR_NOT_INITIALIZED = 101;
    /** The config turned the SDK off for this device or user. */
    public static final int ERROR_DISABLED = 102;

    private static volatile boolean initialized;

    /**
     * Keeps the context and configuration, binds the user adapter, opens the data collector and
     * its listener, and loads the config (which registers the models).
     */
    public static synchronized void initialize(Context context, DAIConfiguration configuration) {
        if (initialized) {
            return;
        }
        initialized = true;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SdkContext sdk = SdkContext.getInstance();
        sdk.setContext(app);
        sdk.setConfiguration(configuration);
        sdk.setDebugMode(configuration.isDebugMode());
        AdapterBinder.setUserAdapter(configuration.getUserAdapter());
        OrangeSwitchManager.getInstance().registerSwitchConfig(app);
        WADataCollector.initialize(app);
        WADataCollectorPlugin.registerPlugin();
        if (loadBaseLib() == 1) {
            SceneActionResult.createTable(WADataCollector.getInstance().getDB());
        }
        LogUtil.logIAndReport(TAG, "DAI initialized");
        sdk.getConfigService().syncConfig();
    }

    /**
     * The base library is the SDK's database layer, over the platform SQLite; 1 means loaded.
     */
    public static int loadBaseLib() {
        SdkContext.getInstance().setBaseSoLoaded(true);
        return 1;
    }

    /**
     * Queues a run of the model; the callback gets its outputs or error.
     */
    public static void runCompute(String modelName, Map<String, ?> inputs, DAICallback callback) {
        if (!initialized) {
            if (callback != null) {
                callback.onError(new DAIError(ERROR_NOT_INITIALIZED));
            }
            return;
        }
        if (!SdkContext.getInstance().isDaiEnabled()) {
            if (callback != null) {
                callback.onError(new DAIError(ERROR_DISABLED));
            }
            return;
        }
        Map<String, Object> input = inputs == null ? null : new HashMap<String, Object>(inputs);
        SdkContext.getInstance().getModelComputeService().addComputeTask(modelName, input, null, callback);
    }

    /**
     * Registers a model from its config (the form the server sends under "models").
     *
     * @return 0 when sampled in or out, -4 when the device level is not supported, -5 when
     * compute is stopped, -1 when the config cannot be read
     */
    public static int registerModel(Map<String, Object> modelConfig) {
        Config.Model model = JSON.parseObject(JSON.toJSONString(modelConfig), Config.Model.class);
        if (model == null || model.name == null) {
            return -1;
        }
        ConfigService service = SdkContext.getInstance().getConfigService();
        return ((ConfigServiceImpl) service).sampleAndRegisterModel(model);
    }

    public static void unregisterModel(String modelName) {
        SdkContext.getInstance().getModelComputeService().unregisterModel(modelName);
    }

    public static DAIModel getRegisteredModel(String modelName) {
        return SdkContext.getInstance().getModelComputeService().getRegisteredModel(modelName);
    }
}
