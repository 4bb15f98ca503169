package com.taobao.android.jarviswe.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app package's build facts that Jarvis's debug tools depend on.
 */
public class PackageUtil {

    /** Whether the app is a debuggable build. */
    public static boolean isInDebug(Context context) {
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
