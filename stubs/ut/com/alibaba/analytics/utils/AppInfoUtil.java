// Stand-in for the UT analytics SDK (com.alibaba.analytics.utils): whether the app is in the foreground,
// from ActivityManager's running processes.
package com.alibaba.analytics.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppInfoUtil {
    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (context.getPackageName().equals(p.processName)) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
