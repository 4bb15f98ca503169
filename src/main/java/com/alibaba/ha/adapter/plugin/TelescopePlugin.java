package com.alibaba.ha.adapter.plugin;

import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.protocol.AliHaPlugin;

/**
 * The Telescope performance plugin. There is no Telescope SDK in this build; the boot path goes to the adapter's telescope service, and starting it sets nothing else up.
 */
public class TelescopePlugin implements AliHaPlugin {

    @Override
    public String getName() {
        return "telescope";
    }

    @Override
    public void start(AliHaConfig config) {

    }
}
