package com.alibaba.poplayer.trigger.config.manager;

import com.alibaba.poplayer.norm.IConfigAdapter;

/**
 * Holds the config source that one domain's configs are read from.
 */
public class ConfigObserverManager {

    public IConfigAdapter mConfigAdapter;

    public ConfigObserverManager(IConfigAdapter configAdapter) {
        mConfigAdapter = configAdapter;
    }
}
