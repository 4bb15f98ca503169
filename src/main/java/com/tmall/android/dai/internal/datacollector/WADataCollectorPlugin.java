/*
 * Registers one WADataCollectorPluginListener with the WADataCollector singleton. The synchronized
 * check-and-set of _pluginRegistered makes repeat calls do nothing.
 */
package com.tmall.android.dai.internal.datacollector;

import com.taobao.walle.datacollector.WADataCollector;

public class WADataCollectorPlugin {
    public static boolean _pluginRegistered = false;

    public WADataCollectorPlugin() {
    }

    public static synchronized void registerPlugin() {
        if (!_pluginRegistered) {
            WADataCollector.getInstance().registerLitenser(new WADataCollectorPluginListener());
            _pluginRegistered = true;
        }
    }
}
