/*
 * Serves config values from the app's string resources, looking each key up as a resource name.
 * observe and unObserve do nothing, so listeners are accepted but never notified.
 */
package com.tmall.ighw.configcenter;

import android.content.Context;
import android.content.res.Resources;

import config.ConfigListener;

public class ResConfig implements IConfig {

    public final Context mContext;

    public ResConfig(Context context) {
        mContext = context;
    }

    @Override
    public String load(String key) throws ConfigNotFoundException {
        try {
            return getString(mContext, key);
        } catch (Resources.NotFoundException e) {
            throw new ConfigNotFoundException(e.getCause());
        }
    }

    public static String getString(Context context, String key) throws Resources.NotFoundException {
        // getIdentifier yields 0 for an unknown name, so a missing key becomes a
        // NotFoundException, which load turns into ConfigNotFoundException.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id <= 0) {
            // notFound
            throw new android.content.res.Resources.NotFoundException();
        } else {
            return context.getResources().getString(id);
        }
    }

    @Override
    public void observe(String key, ConfigListener listener) {

    }

    @Override
    public void unObserve(ConfigListener listener) {

    }
}
