package com.taobao.message.kit.config;

import com.taobao.message.kit.ConfigurableInfoManager;

/**
 * Switches of the messaging kit, read from the remote configuration groups of each area.
 */
public class ConfigCenterManager {

    public static final String GROUP_BUSINESS = "mpm_business_switch";
    public static final String GROUP_CONTAINER = "mpm_container_switch";
    public static final String GROUP_DATA = "mpm_data_switch";

    public static String getConfig(String groupName, String key, String defaultValue) {
        return ConfigurableInfoManager.getInstance().getConfig(groupName, key, defaultValue);
    }

    public static String getBusinessConfig(String key, String defaultValue) {
        return getConfig(GROUP_BUSINESS, key, defaultValue);
    }

    public static String getContainerConfig(String key, String defaultValue) {
        return getConfig(GROUP_CONTAINER, key, defaultValue);
    }

    public static String getDataConfig(String key, String defaultValue) {
        return getConfig(GROUP_DATA, key, defaultValue);
    }

    /** Downgrade switches live in the business group. */
    public static String getDownGradeConfig(String key, String defaultValue) {
        return getConfig(GROUP_BUSINESS, key, defaultValue);
    }
}
