package com.alibaba.ha.adapter.plugin;

import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.protocol.AliHaPlugin;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;

/**
 * The crash reporter plugin: enables the Motu crash reporter with the app's key, version, channel and user.
 */
public class CrashReporterPlugin implements AliHaPlugin {

    @Override
    public String getName() {
        return "crashreporter";
    }

    @Override
    public void start(AliHaConfig config) {
        MotuCrashReporter.getInstance().enable(config.context, config.appKey, config.appKey, config.appVersion,
                config.channel, config.userNick, new ReporterConfigure());
    }
}
