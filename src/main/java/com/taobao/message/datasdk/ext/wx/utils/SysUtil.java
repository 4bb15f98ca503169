package com.taobao.message.datasdk.ext.wx.utils;

import android.app.Application;

import com.taobao.message.kit.util.Env;

/**
 * App facts of the old WX (Wangxin) data layer: the Application, debug flag, and the YW app id,
 * app key and IM version set when the BC channel starts.
 */
public class SysUtil {

    private static volatile int sAppId;
    private static volatile String sAppKey;
    private static volatile String sIMVersion;

    public static Application getApplication() {
        return Env.getApplication();
    }

    public static boolean isDebug() {
        return Env.isDebug();
    }

    public static int getAppId() {
        return sAppId;
    }

    public static void setAppId(int appId) {
        sAppId = appId;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static String getIMVersion() {
        return sIMVersion;
    }

    public static void setIMVersion(String imVersion) {
        sIMVersion = imVersion;
    }
}
