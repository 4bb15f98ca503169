package com.taobao.android.jarviswe.config;

/**
 * Decides whether Jarvis may start on this device and build.
 */
public interface IInitChecker {

    boolean isInitJarvis();

    boolean isConfigEnable();

    boolean isDebug();

    boolean isDeviceSupport();

    boolean isInBlackList();
}
