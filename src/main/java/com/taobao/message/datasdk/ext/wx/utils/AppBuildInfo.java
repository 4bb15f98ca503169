/*
 * Reads the host app's label, version name, version code and package info from the package
 * manager. Each result is cached in a static field so later calls skip the lookup.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;

public final class AppBuildInfo {

    public static String sVersionName;
    public static int sVersionCode;
    public static PackageInfo packageInfo;
    public static String sAppName;

    public static String getAppName(){

        if(!TextUtils.isEmpty(sAppName)){
            return sAppName;
        }

        // Returned when the lookup fails. Only a successful label is cached, so a failed lookup is
        // tried again on the next call.
        String name = "AppName";

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo =
                    SysUtil.getApplication().getPackageManager().getApplicationInfo(
                            SysUtil.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            if(applicationInfo != null) {
                name = SysUtil.getApplication().getPackageManager().getApplicationLabel(applicationInfo)
                        .toString();
                sAppName = name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return name;
    }

    public static String getAppVersionName() {
        if (!TextUtils.isEmpty(sVersionName)) {
            return sVersionName;
        }

        PackageInfo info = getPackageInfo();
        // The version name is stored even when null. A null or empty name is returned as "" and
        // re-read from the cached package info on each call, because the cache check uses isEmpty.
        sVersionName = info.versionName;
        if (sVersionName == null || sVersionName.length() <= 0) {
            return "";
        }
        return sVersionName;
    }

    public static PackageInfo getPackageInfo() {
        if (packageInfo != null) {
            return packageInfo;
        }
        try {
            packageInfo = SysUtil.getApplication().getPackageManager().getPackageInfo(SysUtil.getApplication().getPackageName(), 0);
        } catch (Exception e) {
            WxLog.e("VersionInfo", "Exception", e);
            // On failure an empty PackageInfo is cached. Callers never get null, but its fields
            // are null or 0, and the lookup is not retried.
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }

    public static int getVersionCode() {
        // A code of 0 or below is not treated as cached, so it is re-read from the cached package
        // info on each call.
        if (sVersionCode > 0) {
            return sVersionCode;
        }
        PackageInfo info = getPackageInfo();
        sVersionCode = info.versionCode;
        return sVersionCode;
    }
}
