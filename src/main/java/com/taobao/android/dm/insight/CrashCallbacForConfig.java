package com.taobao.android.dm.insight;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.taobao.android.dm.insight.module.ConfigModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds the configs that took effect last (newest first, at most 20) to a crash report, so a crash
 * right after a config change can be tied to it.
 */
public class CrashCallbacForConfig implements IUTCrashCaughtListener {

    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
        List<ConfigModule> modules = DmInsight.getInstance().orangeModuleList;
        StringBuilder configs = new StringBuilder();
        for (int i = modules.size() - 1, n = 0; i >= 0 && n < 20; i--, n++) {
            String tag = modules.get(i).toString();
            if (tag != null) {
                configs.append(tag);
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put(ConfigModule.moduleName, configs.toString());
        return map;
    }
}
