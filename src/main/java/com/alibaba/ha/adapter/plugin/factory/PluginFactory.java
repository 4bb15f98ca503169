/*
 * Maps each Plugin enum constant to a new instance of its matching AliHaPlugin implementation,
 * which callers then register or use as the adapter's plugin of that kind.
 */
package com.alibaba.ha.adapter.plugin.factory;

import com.alibaba.ha.adapter.Plugin;
import com.alibaba.ha.adapter.plugin.BizErrorPlugin;
import com.alibaba.ha.adapter.plugin.CrashReporterPlugin;
import com.alibaba.ha.adapter.plugin.OnLineMonitorPlugin;
import com.alibaba.ha.adapter.plugin.TLogPlugin;
import com.alibaba.ha.adapter.plugin.TelescopePlugin;
import com.alibaba.ha.adapter.plugin.UtPlugin;
import com.alibaba.ha.adapter.plugin.WatchPlugin;
import com.alibaba.ha.protocol.AliHaPlugin;

public class PluginFactory {

    /**
     * Builds a new object on every call, so repeated calls return distinct plugins rather than a
     * shared one; the result is null when the constant has no case below.
     */
    public static AliHaPlugin createPlugin(Plugin plugin) {
        AliHaPlugin aliHaPlugin = null;
        // Switching on a null plugin throws NullPointerException before any case is reached.
        switch (plugin) {
            case ut:
                aliHaPlugin = new UtPlugin();
                break;
            case tlog:
                aliHaPlugin = new TLogPlugin();
                break;
            case bizErrorReporter:
                aliHaPlugin = new BizErrorPlugin();
                break;
            case watch:
                aliHaPlugin = new WatchPlugin();
                break;
            case onlineMonitor:
                aliHaPlugin = new OnLineMonitorPlugin();
                break;
            case crashreporter:
                aliHaPlugin = new CrashReporterPlugin();
                break;
            case telescope:
                aliHaPlugin = new TelescopePlugin();
                break;
            // Any constant not listed above lands here and leaves the result null.
            default:
                break;
        }
        return aliHaPlugin;
    }
}
