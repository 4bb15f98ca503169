// Stand-in for the Orange remote-config SDK (com.taobao.orange.OrangeConfig): config groups kept in
// memory. A run or test fills them with putConfigs/putConfig/putCustomConfig, which tell the group's
// listeners (and ConfigCenter's global listener) of the update.
package com.taobao.orange;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, Map<String, String>> groups = new ConcurrentHashMap<>();
    private final Map<String, String> customConfigs = new ConcurrentHashMap<>();
    private final Map<String, Integer> versions = new ConcurrentHashMap<>();
    private final Map<String, List<OrangeConfigListenerV1>> listenersV1 = new ConcurrentHashMap<>();
    private final Map<String, List<OConfigListener>> listeners = new ConcurrentHashMap<>();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OConfig config) {
        GlobalOrange.context = context == null ? null : context.getApplicationContext();
        GlobalOrange.config = config;
    }

    public void setUserId(String userId) {
        GlobalOrange.userId = userId;
    }

    public String getConfig(String groupName, String key, String defaultValue) {
        Map<String, String> group = groups.get(groupName);
        if (group == null) {
            return defaultValue;
        }
        String value = group.get(key);
        return value == null ? defaultValue : value;
    }

    /** The group's values (a copy), or an empty map when the group has none. */
    public Map<String, String> getConfigs(String groupName) {
        Map<String, String> group = groups.get(groupName);
        return group == null ? new HashMap<String, String>() : new HashMap<>(group);
    }

    public String getCustomConfig(String namespace, String defaultValue) {
        String value = customConfigs.get(namespace);
        return value == null ? defaultValue : value;
    }

    public void registerListener(String[] groupNames, OrangeConfigListenerV1 listener) {
        if (groupNames == null || listener == null) {
            return;
        }
        for (String name : groupNames) {
            listenersV1.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(listener);
        }
    }

    public void registerListener(String[] groupNames, OConfigListener listener, boolean append) {
        if (groupNames == null || listener == null) {
            return;
        }
        for (String name : groupNames) {
            List<OConfigListener> list = listeners.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
            if (!append) {
                list.remove(listener);
            }
            list.add(listener);
        }
    }

    public void unregisterListener(String[] groupNames) {
        if (groupNames == null) {
            return;
        }
        for (String name : groupNames) {
            listenersV1.remove(name);
            listeners.remove(name);
        }
    }

    public void unregisterListener(String[] groupNames, OrangeConfigListenerV1 listener) {
        removeListener(listenersV1, groupNames, listener);
    }

    public void unregisterListener(String[] groupNames, OConfigListener listener) {
        removeListener(listeners, groupNames, listener);
    }

    private static void removeListener(Map<String, ? extends List<?>> lists, String[] groupNames, Object listener) {
        if (groupNames == null) {
            return;
        }
        for (String name : groupNames) {
            List<?> list = lists.get(name);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /** Replaces a group's values and tells its listeners (as a fresh, not cached, update). */
    public void putConfigs(String groupName, Map<String, String> configs) {
        groups.put(groupName, Collections.synchronizedMap(new HashMap<>(configs)));
        notifyListeners(groupName, false);
    }

    /** Sets one value of a group and tells the group's listeners. */
    public void putConfig(String groupName, String key, String value) {
        Map<String, String> group = new HashMap<>(getConfigs(groupName));
        group.put(key, value);
        putConfigs(groupName, group);
    }

    /** Sets a namespace's custom (whole-text) config and tells its listeners. */
    public void putCustomConfig(String namespace, String content) {
        customConfigs.put(namespace, content);
        notifyListeners(namespace, false);
    }

    private void notifyListeners(String groupName, boolean fromCache) {
        int version = versions.merge(groupName, 1, Integer::sum);
        List<OrangeConfigListenerV1> v1 = listenersV1.get(groupName);
        if (v1 != null) {
            for (OrangeConfigListenerV1 l : new ArrayList<>(v1)) {
                l.onConfigUpdate(groupName, fromCache);
            }
        }
        Map<String, String> args = new HashMap<>();
        args.put("configVersion", String.valueOf(version));
        args.put("fromCache", String.valueOf(fromCache));
        List<OConfigListener> list = listeners.get(groupName);
        if (list != null) {
            for (OConfigListener l : new ArrayList<>(list)) {
                l.onConfigUpdate(groupName, new HashMap<>(args));
            }
        }
        OConfigListener global = ConfigCenter.getInstance().getGlobalListener();
        if (global != null) {
            global.onConfigUpdate(groupName, new HashMap<>(args));
        }
    }
}
