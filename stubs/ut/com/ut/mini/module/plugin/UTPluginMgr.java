// Stand-in for the UT tracking SDK (com.ut.mini.module.plugin.UTPluginMgr): the registered plugins, to
// which UTTracker dispatches each sent event.
package com.ut.mini.module.plugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTPluginMgr {
    private static final UTPluginMgr INSTANCE = new UTPluginMgr();
    private final List<UTPlugin> plugins = new CopyOnWriteArrayList<>();

    public static UTPluginMgr getInstance() {
        return INSTANCE;
    }

    public void registerPlugin(UTPlugin plugin) {
        if (plugin != null && !plugins.contains(plugin)) {
            plugins.add(plugin);
        }
    }

    public void unregisterPlugin(UTPlugin plugin) {
        plugins.remove(plugin);
    }

    public void forEachPlugin(IUTPluginForEachDelegate delegate) {
        for (UTPlugin plugin : plugins) {
            delegate.onPluginForEach(plugin);
        }
    }

    /** Calls each plugin attending to eventId; returns the fields they add. */
    public Map<String, String> dispatch(String page, int eventId, String arg1, String arg2, String arg3,
                                        Map<String, String> args) {
        Map<String, String> added = new HashMap<>();
        for (UTPlugin plugin : plugins) {
            int[] ids = plugin.getAttentionEventIds();
            boolean attends = false;
            if (ids != null) {
                for (int id : ids) {
                    attends |= id == eventId;
                }
            }
            if (!attends) {
                continue;
            }
            Map<String, String> result = plugin.onEventDispatch(page, eventId, arg1, arg2, arg3, args);
            if (result != null) {
                added.putAll(result);
            }
        }
        return added;
    }
}
