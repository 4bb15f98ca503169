// Stand-in for the UT analytics SDK (com.alibaba.analytics.utils): its logger, to android.util.Log.
package com.alibaba.analytics.utils;

import android.util.Log;

public class Logger {
    public static void e() {
        Log.e("Analytics", "error", new Throwable());
    }
}
