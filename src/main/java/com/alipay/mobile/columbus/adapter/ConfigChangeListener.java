package com.alipay.mobile.columbus.adapter;

import java.util.List;

/**
 * Told when one of the config keys it names changes.
 */
public interface ConfigChangeListener {
    List<String> getKeys();

    void onConfigChange(String key, String value);
}
