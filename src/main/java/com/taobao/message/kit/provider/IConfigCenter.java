package com.taobao.message.kit.provider;

/**
 * Switches of the messaging kit, read by area (business, container, data, downgrade).
 */
public interface IConfigCenter {

    String getBusinessConfig(String key, String defaultValue);

    String getContainerConfig(String key, String defaultValue);

    String getDataConfig(String key, String defaultValue);

    String getDownGradeConfig(String key, String defaultValue);
}
