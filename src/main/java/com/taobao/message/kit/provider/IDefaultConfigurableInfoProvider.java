package com.taobao.message.kit.provider;

/**
 * Built-in configuration values used when the remote configuration has none.
 */
public interface IDefaultConfigurableInfoProvider {
    Object getConfig(String groupName, String key);
}
