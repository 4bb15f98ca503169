package com.alibaba.ha.adapter.plugin;

import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.protocol.AliHaPlugin;

/**
 * The watch (ANR and main-thread block) plugin. There is no watch SDK in this build, so starting it sets nothing up.
 */
public class WatchPlugin implements AliHaPlugin {

    @Override
    public String getName() {
        return "watch";
    }

    @Override
    public void start(AliHaConfig config) {

    }
}
