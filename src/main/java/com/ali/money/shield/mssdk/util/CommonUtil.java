package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alibaba.wlc.service.bean.ClientInfo;

/**
 * Helpers of the SDK: the client info its requests carry.
 */
public class CommonUtil {
    public static final String SDK_VERSION = "5.0.0.0";

    /**
     * The app (key, package, version), the device (OS version, model, brand) and the given user and
     * device ids.
     */
    public static ClientInfo getClientInfo(Context context, String userId, String userNick, String umid, String utdid) {
        ClientInfo info = new ClientInfo();
        info.appKey = GlobalConfig.sAppKey;
        info.sdkVersion = SDK_VERSION;
        info.osVersion = Build.VERSION.RELEASE;
        info.model = Build.MODEL;
        info.brand = Build.BRAND;
        info.userId = userId;
        info.userNick = userNick;
        info.umid = umid;
        info.utdid = utdid;
        if (context != null) {
            info.pkgName = context.getPackageName();
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.appVersion = pi.versionName;
            } catch (Exception e) {
                LogUtil.error("MS-SDK", "getClientInfo : " + e.getMessage());
            }
        }
        return info;
    }
}
