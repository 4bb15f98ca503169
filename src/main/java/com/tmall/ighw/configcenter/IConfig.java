/*
 * Common contract for config sources: load a value by key, and attach or detach change listeners.
 */
package com.tmall.ighw.configcenter;

import config.ConfigListener;

public interface IConfig {
    String load(String key) throws ConfigNotFoundException;

    void observe(final String key, final ConfigListener listener);

    void unObserve(ConfigListener listener);
}
