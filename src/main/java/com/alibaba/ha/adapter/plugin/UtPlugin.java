package com.alibaba.ha.adapter.plugin;

import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.protocol.AliHaPlugin;

import com.ut.mini.UTAnalytics;

/**
 * The UT tracking plugin: tells the tracker the signed-in user's nick.
 */
public class UtPlugin implements AliHaPlugin {

    @Override
    public String getName() {
        return "ut";
    }

    @Override
    public void start(AliHaConfig config) {
        if (config.userNick != null) {
            UTAnalytics.getInstance().updateUserAccount(config.userNick, null);
        }
    }
}
