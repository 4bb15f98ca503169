package com.taobao.android.behavix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.taobao.android.behavix.internal.SdkContext;

public class Debuggable {

    /** True when the app is a debuggable build. */
    public static boolean isDebug() {
        Context context = SdkContext.getInstance().getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
