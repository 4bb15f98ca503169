/*
 * Reads config values from the debug settings store through the given context. observe and
 * unObserve resolve a settings listener for the ConfigListener and register or unregister it with
 * the settings resolver. Both calls swallow any Throwable, so neither throws to the caller.
 */
package com.tmall.ighw.configcenter;

import android.content.Context;

import com.tmall.ighw.debug.sdk.DebugSettings;
import com.tmall.ighw.debug.sdk.OnSettingChangedListener;
import com.tmall.ighw.debug.sdk.SettingsResolver;

import config.ConfigListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DebugConfig implements IConfig {

    public final Context mContext;

    public DebugConfig(Context context) {
        mContext = context;
    }

    public Map<ConfigListener, OnSettingChangedListener> listenerPairs = new ConcurrentHashMap<>();

    @Override
    public String load(String key) throws ConfigNotFoundException {
        // The null third argument is what comes back when the key has no setting.
        return DebugSettings.get(mContext, key, null);
    }

    @Override
    public void observe(String key, ConfigListener listener) {
        try {
            OnSettingChangedListener scListener = loadListener(listener);
            SettingsResolver.getInstance().register(mContext, key, scListener);
        } catch (Throwable t) {
        }
    }

    private OnSettingChangedListener loadListener(ConfigListener listener) {
        throw new NullPointerException();
    }

    @Override
    public void unObserve(ConfigListener listener) {

        try {
            OnSettingChangedListener scListener = loadListener(listener);
            if (scListener == null) {
                return;
            }
            SettingsResolver.getInstance().unregister(mContext, scListener);
        } catch (Throwable t) {
        }
    }
}
