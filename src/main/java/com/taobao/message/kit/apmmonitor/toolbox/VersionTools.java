package com.taobao.message.kit.apmmonitor.toolbox;

import android.content.pm.PackageInfo;

import com.taobao.message.kit.util.Env;

/**
 * App version checks.
 */
public class VersionTools {

    /** True for a four-part version name such as 9.1.0.1 (a grey/test build). */
    public static boolean is4DigitsVersion() {
        try {
            PackageInfo info = Env.getApplication().getPackageManager()
                    .getPackageInfo(Env.getApplication().getPackageName(), 0);
            return info.versionName != null && info.versionName.split("\\.").length == 4;
        } catch (Throwable e) {
            return false;
        }
    }
}
