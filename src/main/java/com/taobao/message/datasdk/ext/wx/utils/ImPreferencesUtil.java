package com.taobao.message.datasdk.ext.wx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The WX layer's preference files (private to the app). */
public class ImPreferencesUtil {

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
