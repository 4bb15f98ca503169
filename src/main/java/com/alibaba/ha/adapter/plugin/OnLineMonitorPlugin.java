package com.alibaba.ha.adapter.plugin;

import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.protocol.AliHaPlugin;

/**
 * The online performance monitor plugin. There is no online monitor SDK in this build, so starting it sets nothing up.
 */
public class OnLineMonitorPlugin implements AliHaPlugin {

    @Override
    public String getName() {
        return "onlineMonitor";
    }

    @Override
    public void start(AliHaConfig config) {

    }
}
