/*
 * Answers process queries with fixed values. The main and current process names are both the
 * application's package name, the process is always reported as main, and never as the lite
 * process.
 */
package com.alipay.mobile.columbus.common;

import com.alipay.mobile.columbus.ColumbusService;

public class ProcessResolver {

    public static String getMainProcessName() {
        //stub
        return ColumbusService.getInstance().getApplicationContext().getPackageName();
    }

    public static boolean isMainProcess() {
        //stub
        return true;
    }

    public static String getProcessName() {
        //stub
        return ColumbusService.getInstance().getApplicationContext().getPackageName();
    }

    public static boolean isLiteProcess() {
        //stub
        return false;
    }
}
