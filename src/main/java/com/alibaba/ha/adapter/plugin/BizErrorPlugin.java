package com.alibaba.ha.adapter.plugin;

import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.protocol.AliHaPlugin;

/**
 * The business error plugin: the error reporter needs no set-up, so starting it only makes it one of the running plugins.
 */
public class BizErrorPlugin implements AliHaPlugin {

    @Override
    public String getName() {
        return "bizErrorReporter";
    }

    @Override
    public void start(AliHaConfig config) {

    }
}
