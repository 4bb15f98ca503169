package com.alibaba.ha.adapter;

import com.alibaba.ha.adapter.plugin.factory.PluginFactory;
import com.alibaba.ha.adapter.service.telescope.TelescopeService;
import com.alibaba.ha.adapter.service.tlog.TLogService;
import com.alibaba.ha.protocol.AliHaPlugin;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Entry of the high-availability SDK: starts its plugins with the app's config. start() starts
 * every plugin that has not been removed and is not running yet; startWithPlugin starts one at
 * once; each plugin starts at most once.
 */
public class AliHaAdapter {

    private static final AliHaAdapter INSTANCE = new AliHaAdapter();

    public final TLogService tLogService = new TLogService();
    public final TelescopeService telescopeService = new TelescopeService();

    private final Set<Plugin> plugins = EnumSet.allOf(Plugin.class);
    private final Map<Plugin, AliHaPlugin> started = new LinkedHashMap<>();

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    public synchronized void startWithPlugin(AliHaConfig config, Plugin plugin) {
        startPlugin(config, plugin);
    }

    /** Takes a plugin out of those that start() starts; a running plugin keeps running. */
    public synchronized void removePugin(Plugin plugin) {
        plugins.remove(plugin);
    }

    public synchronized void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public synchronized void start(AliHaConfig config) {
        for (Plugin plugin : plugins) {
            startPlugin(config, plugin);
        }
    }

    public synchronized boolean isStarted(Plugin plugin) {
        return started.containsKey(plugin);
    }

    /** Forgets the started and removed plugins (a new process start). */
    public synchronized void reset() {
        started.clear();
        plugins.addAll(EnumSet.allOf(Plugin.class));
    }

    private void startPlugin(AliHaConfig config, Plugin plugin) {
        if (config == null || plugin == null || started.containsKey(plugin)) {
            return;
        }
        AliHaPlugin aliHaPlugin = PluginFactory.createPlugin(plugin);
        if (aliHaPlugin == null) {
            return;
        }
        aliHaPlugin.start(config);
        started.put(plugin, aliHaPlugin);
    }
}
