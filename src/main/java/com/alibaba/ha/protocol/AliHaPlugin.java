package com.alibaba.ha.protocol;

import com.alibaba.ha.adapter.AliHaConfig;

/**
 * One capability of the high-availability SDK (crash reporting, logging, tracking, monitoring)
 * that the adapter starts with the app's config.
 */
public interface AliHaPlugin {

    String getName();

    void start(AliHaConfig config);
}
