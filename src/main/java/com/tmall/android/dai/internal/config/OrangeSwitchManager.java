package com.tmall.android.dai.internal.config;

import android.content.Context;

import com.taobao.orange.OrangeConfig;

/**
 * The SDK's switches in the Orange group "walle_switch": download, stream engine, compute stop,
 * thread pool downgrade and the compute thread retry limit.
 */
public class OrangeSwitchManager {

    public static final String GROUP = "walle_switch";

    private static final OrangeSwitchManager instance = new OrangeSwitchManager();

    private Context context;

    public static OrangeSwitchManager getInstance() {
        return instance;
    }

    public void registerSwitchConfig(Context context) {
        this.context = context;
    }

    private String get(String key, String def) {
        return OrangeConfig.getInstance().getConfig(GROUP, key, def);
    }

    public boolean isDownloadEnable() {
        return "true".equalsIgnoreCase(get("downloadEnable", "true"));
    }

    public boolean isStreamEnable() {
        return "true".equalsIgnoreCase(get("streamEnable", "true"));
    }

    public boolean isStopRunCompute() {
        return "true".equalsIgnoreCase(get("stopRunCompute", "false"));
    }

    public boolean isDegradeToCommonThreadpool() {
        return "true".equalsIgnoreCase(get("degradeToCommonThreadpool", "false"));
    }

    public int getComputeThreadRetryTimes() {
        try {
            return Integer.parseInt(get("computeThreadRetryTimes", "-1"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
