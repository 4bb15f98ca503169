// Stand-in for the Weex SDK (com.taobao.weex.WXEnvironment): debug switches and custom options kept
// in memory; debuggable follows the application's debuggable flag.
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXEnvironment {
    public static boolean sDebugServerConnectable;
    public static boolean sRemoteDebugMode;
    public static String sRemoteDebugProxyUrl = "";
    public static Application sApplication;
    private static final Map<String, String> sCustomOptions = new ConcurrentHashMap<>();

    public static void addCustomOptions(String key, String value) {
        if (key != null && value != null) {
            sCustomOptions.put(key, value);
        }
    }

    public static Map<String, String> getCustomOptions() {
        return sCustomOptions;
    }

    public static boolean isApkDebugable() {
        return sApplication != null
                && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
