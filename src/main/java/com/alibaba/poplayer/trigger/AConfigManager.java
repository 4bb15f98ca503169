package com.alibaba.poplayer.trigger;

import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.trigger.config.manager.ConfigObserverManager;

/**
 * The configs of one domain (app, page or view): where they are read from and the version last
 * read.
 */
public class AConfigManager {

    public final int mDomain;
    public final ConfigObserverManager mConfigObserverManager;

    public AConfigManager(int domain, IConfigAdapter configAdapter) {
        mDomain = domain;
        mConfigObserverManager = new ConfigObserverManager(configAdapter);
    }

    public IConfigAdapter getConfigAdapter() {
        return mConfigObserverManager.mConfigAdapter;
    }

    public String getObserverConfigVersion() {
        EvneLor evneLor = EvneLor.getReference();
        return evneLor == null ? null : evneLor.mConfigVersions[mDomain];
    }
}
