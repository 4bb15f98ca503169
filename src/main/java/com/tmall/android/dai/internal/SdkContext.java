/*
 * Holds the process-wide state of the SDK in one shared singleton: runtime flags set from
 * configuration, the remote API descriptors, and the config, data channel and compute services,
 * which are created on first request. Callers reach everything through getInstance and then read
 * or write plain public fields or their getters and setters. Some getters combine fields:
 * isDaiEnabled also checks the downgrade flag, and getUtMonitorEventIds depends on isDaiEnabled.
 * Besides getInstance, only the three service getters take a lock, and userTrackLatestId is the
 * only volatile field.
 */
package com.tmall.android.dai.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.tmall.android.dai.DAIConfiguration;
import com.tmall.android.dai.compute.DAIComputeService;
import com.tmall.android.dai.internal.compute.ComputeServiceImpl;
import com.tmall.android.dai.internal.config.Config;
import com.tmall.android.dai.internal.config.ConfigService;
import com.tmall.android.dai.internal.config.ConfigServiceImpl;
import com.tmall.android.dai.internal.config.MtopConfigResponse;
import com.tmall.android.dai.internal.datachannel.DataChannelService;
import com.tmall.android.dai.internal.datachannel.HttpMethod;
import com.tmall.android.dai.internal.datachannel.MtopApi;
import com.tmall.android.dai.internal.datachannel.ReadDataResponse;
import com.tmall.android.dai.internal.usertrack.UserTrackDO;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.NetworkUtil;
import com.tmall.android.dai.internal.util.Util;

import java.util.Map;

public class SdkContext {

    public static final String TAG = "SdkContext";

    /**
     * Assigned by getInstance on its first call.
     */
    public static SdkContext instance;

    /**
     * Stays null until getConfigService runs, unless assigned directly, so reading the field
     * instead of the getter can yield null.
     */
    public ConfigService configService;

    /**
     * Created lazily by getModelComputeService as a ComputeServiceImpl; null before that call
     * unless assigned directly.
     */
    public DAIComputeService modelComputeService;

    /**
     * Created lazily by getDataChannelService; null before that call unless assigned directly.
     */
    public DataChannelService dataChannelService;

    public Context context;
    public DAIConfiguration configuration;
    public String configVersion;
    /**
     * Null until setConfigUpdateTime stores a value.
     */
    public String configUpdateTime = null;

    public NetworkUtil.NetworkState allowNetworkState;
    public Config.PythonLib pythonLib;
    public boolean pythonLoaded;

    /**
     * Alone this does not enable the SDK: isDaiEnabled also requires daiDowngrade to be false.
     */
    public boolean daiEnabled;

    // 是否已降级
    public boolean daiDowngrade;

    public UserTrackDO usertrackDo;
    /**
     * Volatile, so a value written by one thread is visible to reads on other threads without a
     * lock.
     */
    public volatile long userTrackLatestId;

    /**
     * Kept as an int and returned unchanged; its setter does no conversion, unlike
     * walleComputerEnable.
     */
    public int modelReloadEnabled = 0;

    public Config.SdkResourceCtrlConfig srcc;
    /**
     * Set from an int by setWalleComputerEnable, where only 1 maps to true.
     */
    public boolean walleComputerEnable = false;
    public boolean bInitWalleCore = false;

    public boolean isConfigUpdated = false;
    public Config.UploadStrategy uploadStrategy;
    public boolean mocked;

    public Map<String, Object> basicConfig = null;
    public boolean isBaseSoLoaded;
    public String[] mRegistrableTables;
    public String mStreamConfig;
    public int[] utMonitorEventIds;


    /**
     * Synchronized on the class, so concurrent first calls still create just one instance.
     */
    public static synchronized SdkContext getInstance() {
        if (null == instance) {
            instance = new SdkContext();
        }
        return instance;
    }

    /**
     * Default descriptors for the four remote calls; init can replace each one with a new name and
     * version while keeping its response type and, for LOG, the POST method.
     */
    public static class Api {

        public static MtopApi READ_DATA =
                new MtopApi("mtop.taobao.paramservice.request", "1.0", false, false, null, ReadDataResponse.class);

        public static MtopApi CONFIG_DATA = new MtopApi("mtop.taobao.edgecomputer.query", "1.0", false, false, null,
                MtopConfigResponse.class);

        public static MtopApi LOG = new MtopApi("mtop.taobao.daidebug.insertlog", "1.0", false, false, null, Map.class,
                HttpMethod.POST);

        public static MtopApi COMMON_UPLOAD = new MtopApi("mtop.taobao.paramservice.commonUpload", "1.0", false, false,
                null, ReadDataResponse.class);

        /**
         * Each value must have the form name:version. For example, "api.a:2.0" splits into name
         * "api.a" and version "2.0". A value with no colon or with two colons, such as "a:b:c",
         * does not split into exactly two parts, so the default is kept. A key mapped to null
         * throws on split. Replacements made before that point remain, and any later keys are
         * skipped.
         */
        public static void init(Map<String, String> apiConfig) {
            if (apiConfig == null) {
                return;
            }

            if (apiConfig.containsKey("read_data")) {
                String[] ret = apiConfig.get("read_data").split(":");
                if (ret.length == 2) {
                    READ_DATA = new MtopApi(ret[0], ret[1], false, false, null, ReadDataResponse.class);
                }
            }
            if (apiConfig.containsKey("config_data")) {
                String[] ret = apiConfig.get("config_data").split(":");
                if (ret.length == 2) {
                    CONFIG_DATA = new MtopApi(ret[0], ret[1], false, false, null, MtopConfigResponse.class);
                }
            }
            if (apiConfig.containsKey("log")) {
                String[] ret = apiConfig.get("log").split(":");
                if (ret.length == 2) {
                    LOG = new MtopApi(ret[0], ret[1], false, false, null, Map.class, HttpMethod.POST);
                }
            }
            if (apiConfig.containsKey("common_upload")) {
                String[] ret = apiConfig.get("common_upload").split(":");
                if (ret.length == 2) {
                    COMMON_UPLOAD = new MtopApi(ret[0], ret[1], false, false, null, ReadDataResponse.class);
                }
            }
        }
    }

    /**
     * Falls back to the application from Util.getApplication when no context has been set, so
     * callers get a context even before setContext.
     */
    public Context getContext() {
        if (null == context) {
            return Util.getApplication();
        }
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Config.SdkResourceCtrlConfig getSdkResourceCtrlConfig() {
        return srcc;
    }

    public void setSdkResourceCtrlConfig(Config.SdkResourceCtrlConfig srcc) {
        this.srcc = srcc;
    }

    public DAIConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(DAIConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Catches any Throwable from Api.init and only prints it. Descriptors replaced before the
     * failure stay in effect.
     */
    public void setApiConfig(Map<String, String> apiConfig) {
        try {
            com.tmall.android.dai.internal.SdkContext.Api.init(apiConfig);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from each building a service.
     */
    public ConfigService getConfigService() {
        if (configService == null) {
            synchronized (this) {
                if (configService == null) {
                    configService = new ConfigServiceImpl();
                }
            }
        }
        return configService;
    }

    public DataChannelService getDataChannelService() {
        if (dataChannelService == null) {
            synchronized (this) {
                if (dataChannelService == null) {
                    dataChannelService = new DataChannelService();
                }
            }
        }
        return dataChannelService;
    }

    public DAIComputeService getModelComputeService() {
        if (modelComputeService == null) {
            synchronized (this) {
                if (modelComputeService == null) {
                    modelComputeService = new ComputeServiceImpl();
                }
            }
        }
        return modelComputeService;
    }

    public NetworkUtil.NetworkState getAllowNetwork() {
        return allowNetworkState;
    }

    /**
     * "wifi" maps to WIFI and "4g+" maps to 4G, ignoring case. "always", any other string and null
     * all map to NETWORK_ALL, because equalsIgnoreCase returns false for null.
     */
    public void setAllowNetworkState(String allowNetworkType) {
        if ("wifi".equalsIgnoreCase(allowNetworkType)) {
            allowNetworkState = NetworkUtil.NetworkState.NETWORK_WIFI;
        } else if ("4g+".equalsIgnoreCase(allowNetworkType)) {
            allowNetworkState = NetworkUtil.NetworkState.NETWORK_4G;
        } else if ("always".equalsIgnoreCase(allowNetworkType)) {
            allowNetworkState = NetworkUtil.NetworkState.NETWORK_ALL;
        } else {
            allowNetworkState = NetworkUtil.NetworkState.NETWORK_ALL;
        }
    }

    public Config.PythonLib getPythonLib() {
        return pythonLib;
    }

    public void setPythonLibs(Config.PythonLib pythonLib) {
        this.pythonLib = pythonLib;
    }

    public boolean isPythonLoader() {
        return pythonLoaded;
    }

    public void setPythonLoader(boolean pythonLoaded) {
        this.pythonLoaded = pythonLoaded;
    }

    /**
     * True only when daiEnabled is set and no downgrade is in effect. A downgrade therefore
     * disables the SDK even when daiEnabled is true.
     */
    public boolean isDaiEnabled() {
        return !isDaiDowngrade() && daiEnabled;
    }

    public void setDaiEnabled(boolean daiEnabled) {
        this.daiEnabled = daiEnabled;
    }

    public boolean isDaiDowngrade() {
        return daiDowngrade;
    }

    /**
     * Reports only when turning the downgrade on; clearing it is silent.
     */
    public void setDaiDowngrade(boolean downgrade) {
        this.daiDowngrade = downgrade;
        if (downgrade) {
            LogUtil.logEAndReport(TAG, "DAI已降级。");
        }
    }

    public boolean debugMode;

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getStreamConfig() {
        return mStreamConfig;
    }

    public void setStreamConfig(String jsonArray) {
        this.mStreamConfig = jsonArray;
    }

    public void setConfigVersion(String version) {
        this.configVersion = version;
    }

    public String getConfigVersion() {
        return configVersion;
    }


    public UserTrackDO getLatestUserTrackDo() {
        return usertrackDo;
    }

    public void setLatestUserTrackDo(UserTrackDO userTrackDo) {
        this.usertrackDo = userTrackDo;
    }

    public long getUserTrackLatestId() {
        return userTrackLatestId;
    }

    public void setUserTrackLatestId(long userTrackLatestId) {
        this.userTrackLatestId = userTrackLatestId;
    }

    /**
     * Returns null while the SDK is disabled or downgraded, so callers receive no event ids to
     * listen for.
     */
    public int[] getUtMonitorEventIds() {
        // 未启用时不监听UT
        if (isDaiEnabled()) {
            return utMonitorEventIds;
        }
        return null;
    }

    public void setUtMonitorEventIds(int[] ids) {
        this.utMonitorEventIds = ids;
    }

    public String getConfigUpdateTime() {
        return configUpdateTime;
    }

    public void setConfigUpdateTime(String configUpdateTime) {
        this.configUpdateTime = configUpdateTime;
    }

    public int getModelReloadEnabled() {
        return this.modelReloadEnabled;
    }

    public void setModelReloadEnabled(int modelReloadEnabled) {
        this.modelReloadEnabled = modelReloadEnabled;
    }

    /**
     * Only the value 1 enables; 0, negative numbers and any other value disable.
     */
    public void setWalleComputerEnable(int walleComputerEnable) {
        this.walleComputerEnable = walleComputerEnable == 1 ? true : false;
    }

    public boolean isWalleComputerEnable() {
        return walleComputerEnable;
    }

    public boolean isInitWalleCore() {
        return bInitWalleCore;
    }

    public void setInitWalleCore(boolean bInitWalleCore) {
        this.bInitWalleCore = bInitWalleCore;
    }

    public boolean getIsConfigUpdated() {
        return isConfigUpdated;
    }

    public void setIsConfigUpdated(boolean isConfigUpdated) {
        this.isConfigUpdated = isConfigUpdated;
    }

    public Config.UploadStrategy getUploadStrategy() {
        return uploadStrategy;
    }

    public void setUploadStrategy(Config.UploadStrategy strategy) {
        this.uploadStrategy = strategy;
    }

    public boolean isMock() {
        return mocked;
    }

    public void setIsMock(boolean mock) {
        mocked = mock;
    }
    public Map<String, Object> getBasicConfig() {
        return basicConfig;
    }

    public void setBasicConfig(Map<String, Object> basicConfig) {
        this.basicConfig = basicConfig;
    }

    /**
     * Uses getContext, so it still works through the application fallback when no context was set.
     * The file is named "dai" and opened in private mode.
     */
    public SharedPreferences getSharedPreferences(){
        return getContext().getSharedPreferences("dai", Context.MODE_PRIVATE);
    }

    public boolean isBaseSoLoaded() {
        return this.isBaseSoLoaded;
    }

    public void setBaseSoLoaded(boolean isLoaded) {
        this.isBaseSoLoaded = isLoaded;
    }

    public String[] getRegistrableTables() {
        return mRegistrableTables;
    }

    public void setRegistrableTables(String[] registrableTables) {
        this.mRegistrableTables = registrableTables;
    }
}
