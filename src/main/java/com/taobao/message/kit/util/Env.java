package com.taobao.message.kit.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import app.util3.AppContext;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.ICurrentActivityProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Environment of the messaging kit: the host Application, debug flag, environment type and app
 * keys, read from the EnvParamsProvider set on ConfigManager (the Application falls back to the
 * app's AppContext before the messaging SDK is set up).
 */
public class Env {

    public static final int ENV_ONLINE = 0;
    public static final int ENV_PRE = 1;
    public static final int ENV_DAILY = 2;

    private static boolean sMessageModuleDebug;
    private static final Map<String, String> sDefaultConfig = new HashMap<>();
    private static final Map<String, String> sAppKeys = new HashMap<>();
    private static final Map<String, String> sAccessKeys = new HashMap<>();
    private static final Map<String, String> sAccessTokens = new HashMap<>();

    private static EnvParamsProvider provider() {
        return ConfigManager.getInstance().getEnvParamsProvider();
    }

    public static Application getApplication() {
        EnvParamsProvider provider = provider();
        if (provider != null && provider.getApplication() != null) {
            return provider.getApplication();
        }
        return AppContext.getApplication();
    }

    public static boolean isDebug() {
        EnvParamsProvider provider = provider();
        return provider != null && provider.isDebug();
    }

    public static void setMessageModuleDebug(boolean debug) {
        sMessageModuleDebug = debug;
    }

    public static boolean isMessageModuleDebug() {
        return sMessageModuleDebug;
    }

    public static int getType() {
        EnvParamsProvider provider = provider();
        return provider == null ? ENV_ONLINE : provider.getEnvType();
    }

    public static boolean isTestVersion() {
        return getType() != ENV_ONLINE;
    }

    public static String getTTID() {
        EnvParamsProvider provider = provider();
        return provider == null ? null : provider.getTTID();
    }

    public static String getUtdid() {
        EnvParamsProvider provider = provider();
        return provider == null ? null : provider.getUtdid();
    }

    public static String getUtDeviceId() {
        return getUtdid();
    }

    public static boolean isSellerApp() {
        EnvParamsProvider provider = provider();
        return provider != null && provider.isSellerApp();
    }

    /** App key registered for a channel (see setAppKey), else the host's own app key. */
    public static String getAppKey(String channel) {
        String key = sAppKeys.get(channel);
        if (key != null) {
            return key;
        }
        EnvParamsProvider provider = provider();
        return provider == null ? null : provider.getAppKey();
    }

    public static void setAppKey(String channel, String appKey) {
        sAppKeys.put(channel, appKey);
    }

    public static void setMtopAccess(String dataSourceType, String accessKey, String accessToken) {
        sAccessKeys.put(dataSourceType, accessKey);
        sAccessTokens.put(dataSourceType, accessToken);
    }

    public static String getMtopAccessKey(String dataSourceType) {
        return sAccessKeys.get(dataSourceType);
    }

    public static String getMtopAccessToken(String dataSourceType) {
        return sAccessTokens.get(dataSourceType);
    }

    public static void setDefaultConfig(String key, String value) {
        sDefaultConfig.put(key, value);
    }

    public static String getDefaultConfig(String key, String defaultValue) {
        String value = sDefaultConfig.get(key);
        return value == null ? defaultValue : value;
    }

    public static boolean isAppBackground() {
        EnvParamsProvider provider = provider();
        return provider != null && provider.isAppBackground();
    }

    public static Activity getCurrentActivity() {
        ICurrentActivityProvider provider = ConfigManager.getInstance().getCurrentActivityProvider();
        return provider == null ? null : provider.getCurrentActivity();
    }

    /** True when this process is the app's main process (its name is the package name). */
    public static boolean isMainProgress() {
        Application application = getApplication();
        if (application == null) {
            return true;
        }
        String processName = null;
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == pid) {
                    processName = info.processName;
                }
            }
        }
        return processName == null || processName.equals(application.getPackageName());
    }
}
