package com.alipay.sdk.core.logging;

import android.util.Log;

import com.alipay.sdk.interior.Log.ISdkLogCallback;

/**
 * Stand-in for the Alipay SDK's SdkErrorReporter: SDK errors are written to android.util.Log and,
 * when the app set one, to its log callback line by line.
 */
public class SdkErrorReporter {

    public static final String TAG = "AlipaySdk";

    private static volatile ISdkLogCallback logCallback;

    public static void setLogCallback(ISdkLogCallback callback) {
        logCallback = callback;
    }

    public static void logException(Throwable e) {
        String line = Log.getStackTraceString(e);
        Log.e(TAG, line);
        ISdkLogCallback callback = logCallback;
        if (callback != null) {
            callback.onLogLine(line);
        }
    }
}
