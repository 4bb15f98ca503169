/*
 * Resolves the app key once and caches it in private preferences, so later launches reuse the
 * stored key instead of asking AliConfig again; the result is then placed in AppContext.
 */
package com.alibaba.wireless.lstretailer.launch.job.platform;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wireless.lstretailer.tools.AliConfig;

import initengine.task.AppStartable;
import app.util3.AppContext;

public class AppKeyJob implements AppStartable {

    public static final String SHARE_PREF = "yw_1222";

    @Override
    public void start(Application app) {

        SharedPreferences sp = app.getSharedPreferences(SHARE_PREF, Context.MODE_PRIVATE);
        String key = sp.getString("key", null);
        // Null and empty strings both count as missing.
        if (TextUtils.isEmpty(key)) {
            key = AliConfig.getAppKey(app);
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString("key", key);
                // apply writes asynchronously; the key is already in memory for this launch.
                editor.apply();
            }
        }

        AppContext.setAppKey(key);
    }
}
