package com.taobao.message.container.dynamic.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.taobao.message.kit.util.Env;

/**
 * Facts about the running app.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /**
     * The app's version code, or 0 when it cannot be read.
     */
    public static long getVersionCode() {
        Context context = Env.getApplication();
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
