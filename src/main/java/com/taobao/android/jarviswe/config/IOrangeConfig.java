package com.taobao.android.jarviswe.config;

/**
 * Jarvis's remote switches and scene configs.
 */
public interface IOrangeConfig {

    boolean isJarvisInit();

    String getJarvisBetaRatio();

    String getSceneConfig();

    String getSceneConfigV2();

    String getResourceByName(String resourceKey);

    boolean isRealTimeRegister();

    boolean enableIPV();

    boolean enableNativeIPV();

    String getLoadStrategyVer();

    String getUtdidBlackList();

    String getSdkApiBlackList();

    boolean enableNativeIPVPatch();

    boolean disableOldJarvisIPV();
}
