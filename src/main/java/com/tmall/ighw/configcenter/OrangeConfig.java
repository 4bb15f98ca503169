/*
 * Bridges one Orange config group to per-key ConfigListeners. The first observe subscribes this
 * object to the group, and the unObserve that empties the listener map unsubscribes it. On a
 * non-cached update carrying a new config version, every observed key is reloaded through
 * ConfigCenter2. Its listeners are then called with that value, or with null when it is not found.
 */
package com.tmall.ighw.configcenter;

import android.text.TextUtils;

import com.taobao.orange.OConfigListener;

import config.ConfigCenter2;
import config.ConfigListener;
import app.logger.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrangeConfig implements IConfig, OConfigListener {
    /**
     * Key to listeners; changed under this object's lock, and an empty map goes with no Orange
     * subscription.
     */
    public Map<String, List<ConfigListener>> listMap = new ConcurrentHashMap<>();

    public final String group;

    public OrangeConfig(String group) {
        this.group = group;
    }

    @Override
    public String load(String key) throws ConfigNotFoundException {
        return com.taobao.orange.OrangeConfig.getInstance().getConfig(group, key, null);
    }

    @Override
    public synchronized void observe(String key, ConfigListener listener) {
        // Subscribes only on the step from no listeners to the first, so the group is registered
        // once.
        if (listMap.isEmpty()) {
            com.taobao.orange.OrangeConfig.getInstance().registerListener(new String[]{group}, this, true);
        }

        List<ConfigListener> configListeners = listMap.get(key);
        if (configListeners == null) {
            configListeners = new ArrayList<>();
            listMap.put(key, configListeners);
        }

        if (configListeners.contains(listener)) {
            return;
        }
        configListeners.add(listener);
    }

    @Override
    public void onConfigUpdate(String changedNameSpace, Map<String, String> updateConfigs) {
        LogManager.logDebug("OrangeConfig", "onConfigUpdate", String.format("group %s changed: %s", changedNameSpace, String.valueOf(updateConfigs)));
        if (listMap.isEmpty() || !TextUtils.equals(group, changedNameSpace)) {
            return;
        }

        if (updateConfigs == null || updateConfigs.isEmpty()) {
            return;
        }

        // Updates marked as coming from cache are ignored.
        if (Boolean.parseBoolean(updateConfigs.get("fromCache"))) {
            return;
        }

        String releasedVersion = updateConfigs.get("configVersion");
        // Stops when the version equals the last one handled. version starts null, so the first
        // non-cached update with a version always passes. For example, after version 5 is handled,
        // another update tagged 5 is dropped.
        if (TextUtils.equals(version, releasedVersion)) {
            return;
        }
        version = releasedVersion;

        for (String key : listMap.keySet()) {
            List<ConfigListener> configListeners = listMap.get(key);
            if (configListeners == null || configListeners.isEmpty()) {
                continue;
            }

            String value = null;
            try {
                // Reads through ConfigCenter2 rather than this group directly; a missing key
                // leaves value null.
                value = ConfigCenter2.getInstance().load(key);
            } catch (ConfigNotFoundException e) {
            }
            List<ConfigListener> snapshot;
            synchronized (this) {
                // Copied under the lock so listeners may call observe or unObserve while being
                // notified.
                snapshot = new ArrayList<>(configListeners);
            }
            for (ConfigListener listener : snapshot) {
                listener.onConfigChanged(key, value);
            }
        }
    }

    public String version;

    @Override
    public synchronized void unObserve(ConfigListener listener) {
        // Listeners are matched by identity; one listener may sit under several keys and is
        // removed from each. Keys left empty are dropped, which the concurrent map allows during
        // iteration.
        for (String key : listMap.keySet()) {
            List<ConfigListener> configListeners = listMap.get(key);
            if (configListeners == null || configListeners.isEmpty()) {
                listMap.remove(key);
                continue;
            }

            for (ConfigListener inListener : configListeners) {
                if (inListener == listener) {
                    // Breaking right after the removal keeps the for-each from continuing over the
                    // changed list.
                    configListeners.remove(inListener);
                    if (configListeners.isEmpty()) {
                        listMap.remove(key);
                    }
                    break;
                }
            }
        }

        if (listMap.isEmpty()) {
            com.taobao.orange.OrangeConfig.getInstance().unregisterListener(new String[]{group}, this);
        }

    }
}
