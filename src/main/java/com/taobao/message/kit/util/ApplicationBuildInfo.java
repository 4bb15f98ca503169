package com.taobao.message.kit.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Build facts of the app and the device.
 */
public class ApplicationBuildInfo {

    public static String getAppVersionName() {
        try {
            PackageInfo info = Env.getApplication().getPackageManager().getPackageInfo(Env.getApplication().getPackageName(), 0);
            return info.versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAppName() {
        try {
            ApplicationInfo info = Env.getApplication().getApplicationInfo();
            return String.valueOf(Env.getApplication().getPackageManager().getApplicationLabel(info));
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
