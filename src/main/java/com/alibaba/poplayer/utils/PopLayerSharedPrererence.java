package com.alibaba.poplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.poplayer.EvneLor;

import java.util.Map;

/**
 * How many times each popup (by config uuid) has been shown, kept in the app's shared preferences.
 */
public class PopLayerSharedPrererence {
    public static final String SP_POP_COUNTS = "sp_evnelor_pop_counts";

    /** Null before EvneLor has its application. */
    public static SharedPreferences getSharedPreferences() {
        if (EvneLor.getReference() == null || EvneLor.getReference().getApp() == null) {
            return null;
        }
        return EvneLor.getReference().getApp().getSharedPreferences(SP_POP_COUNTS, Context.MODE_PRIVATE);
    }

    /** The stored count for uuid, or defaultValue when none is stored or there is no store yet. */
    public static int getPopCountsFor(String uuid, int defaultValue) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null || uuid == null) {
            return defaultValue;
        }
        return sp.getInt(uuid, defaultValue);
    }

    /** Adds one to the count of uuid and returns the new count. */
    public static int increasePopCountsFor(String uuid) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null || uuid == null) {
            return 0;
        }
        int count = sp.getInt(uuid, 0) + 1;
        sp.edit().putInt(uuid, count).apply();
        return count;
    }

    public static Map<String, ?> getAllData() {
        SharedPreferences sp = getSharedPreferences();
        return sp == null ? null : sp.getAll();
    }
}
