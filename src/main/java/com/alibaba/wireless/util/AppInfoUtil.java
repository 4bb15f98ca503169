package com.alibaba.wireless.util;

import app.util3.AppContext;

/**
 * The app's own values for the SDKs that ask for them.
 */
public class AppInfoUtil {

    public static String getVersionName() {
        return AppContext.getVersionName();
    }
}
