package com.ant.phone.xmedia.config;

import android.os.Build;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The xMedia engine's device config: the xNN engine config, the pose detection config (device
 * lists and parameters) and per-feature compatibility flags (a feature not flagged off is
 * compatible).
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public volatile String xnnConfig = "";
    public final XMeidaPoseDetectConfig poseDetectConfig = new XMeidaPoseDetectConfig();
    public final Map<String, Boolean> compatibility = new ConcurrentHashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getXNNConfig() {
        return xnnConfig;
    }

    /**
     * NEON comes with every arm64 and armeabi-v7a device.
     */
    public boolean supportNeon() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if ("arm64-v8a".equals(abi) || "armeabi-v7a".equals(abi)) {
                return true;
            }
        }
        return false;
    }

    public boolean surrportPoseDetect() {
        return poseDetectConfig.inWhiteList();
    }

    public Map<String, String> getPoseDetectParams() {
        return poseDetectConfig.getParams();
    }

    public boolean isDeviceCompatible(String feature) {
        Boolean flag = compatibility.get(feature);
        return flag == null || flag;
    }
}
