package com.alibaba.ha.adapter.plugin;

import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.protocol.AliHaPlugin;

import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;

/**
 * The TLog plugin: initialises TLog for this process at error level with the app's key, version and user.
 */
public class TLogPlugin implements AliHaPlugin {

    @Override
    public String getName() {
        return "tlog";
    }

    @Override
    public void start(AliHaConfig config) {
        if (config.context == null) {
            return;
        }
        TLogInitializer.getInstance()
                .builder(config.context, LogLevel.E, "logs", config.context.getPackageName(), config.appKey, config.appVersion)
                .setApplication(config.application)
                .setUserNick(config.userNick)
                .init();
    }
}
