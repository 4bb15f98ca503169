// Stand-in for the ATM debug settings SDK (com.tmall.ighw.debug.sdk.SettingsResolver): keeps the listeners of each
// debug setting key and tells them of a changed value.
package com.tmall.ighw.debug.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingsResolver {

    private static final SettingsResolver INSTANCE = new SettingsResolver();

    private final Map<String, List<OnSettingChangedListener>> listeners = new ConcurrentHashMap<>();

    public static SettingsResolver getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String key, OnSettingChangedListener listener) {
        if (key == null || listener == null) {
            return;
        }
        List<OnSettingChangedListener> list = listeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(Context context, OnSettingChangedListener listener) {
        for (List<OnSettingChangedListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    void notifyChanged(String key, String value) {
        List<OnSettingChangedListener> list = listeners.get(key);
        if (list == null) {
            return;
        }
        for (OnSettingChangedListener listener : new ArrayList<>(list)) {
            listener.onSettingChanged(key, value);
        }
    }
}
