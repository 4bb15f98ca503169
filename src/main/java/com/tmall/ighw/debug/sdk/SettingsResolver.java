package com.tmall.ighw.debug.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches debug settings: a registered listener is told whenever its key changes.
 */
public class SettingsResolver {

    private static final SettingsResolver INSTANCE = new SettingsResolver();

    private final Map<OnSettingChangedListener, SharedPreferences.OnSharedPreferenceChangeListener> watchers =
            new ConcurrentHashMap<>();

    public static SettingsResolver getInstance() {
        return INSTANCE;
    }

    public void register(Context context, final String key, final OnSettingChangedListener listener) {
        if (context == null || key == null || listener == null || watchers.containsKey(listener)) {
            return;
        }
        SharedPreferences.OnSharedPreferenceChangeListener watcher = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String changed) {
                if (key.equals(changed)) {
                    listener.onSettingChanged(key, prefs.getString(key, null));
                }
            }
        };
        watchers.put(listener, watcher);
        DebugSettings.prefs(context).registerOnSharedPreferenceChangeListener(watcher);
    }

    public void unregister(Context context, OnSettingChangedListener listener) {
        if (context == null || listener == null) {
            return;
        }
        SharedPreferences.OnSharedPreferenceChangeListener watcher = watchers.remove(listener);
        if (watcher != null) {
            DebugSettings.prefs(context).unregisterOnSharedPreferenceChangeListener(watcher);
        }
    }
}
