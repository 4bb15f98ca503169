package com.taobao.message.kit.provider;

import java.util.Map;

/**
 * Remote configuration: typed reads by group and key, and listeners for group updates.
 */
public interface ConfigurableInfoProvider {

    <T> T getConfig(String groupName, String key, T defaultVal);

    void registerConfigUpdateListener(String groupName, ConfigurableInfoUpdateListener listener);

    interface ConfigurableInfoUpdateListener {
        void onConfigUpdate(String groupName, Map<String, String> args);
    }
}
