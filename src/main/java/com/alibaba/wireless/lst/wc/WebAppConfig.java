package com.alibaba.wireless.lst.wc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The web container's defaults that WindVane starts with when its caller gives none: the app's
 * user-agent tag (the app's label) and the UC core's app key (the manifest's "UCSDKAppKey"
 * meta-data, null when the manifest has none).
 */
public class WebAppConfig {

    public static String getAppUA(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getUcAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString("UCSDKAppKey");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
