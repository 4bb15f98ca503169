package com.taobao.android.jarviswe.config;

/**
 * Jarvis's debug settings.
 */
public interface IDebugConfig {

    boolean isDebug();

    void setIsDebug(boolean debug);

    void setLogServerUrl(String logServerUrl);
}
