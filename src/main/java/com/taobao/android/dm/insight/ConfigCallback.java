package com.taobao.android.dm.insight;

import com.taobao.android.dm.insight.module.ConfigModule;
import com.taobao.orange.OConfigListener;

import java.util.Map;

/**
 * Orange's global listener for DmInsight: each namespace update, with the version it brings, is
 * counted and recorded as a config update.
 */
public class ConfigCallback implements OConfigListener {

    @Override
    public void onConfigUpdate(String namespace, Map<String, String> args) {
        ConfigModule module = new ConfigModule();
        module.bizType = "orange";
        module.nameSpace = namespace;
        module.nameSpaceVersion = args == null ? null : args.get("configVersion");
        DmInsight.getInstance().configUpdate(module);
    }
}
