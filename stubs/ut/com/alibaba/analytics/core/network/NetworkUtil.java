// Stand-in for the UT analytics SDK (com.alibaba.analytics.core.network): network state from
// ConnectivityManager.
package com.alibaba.analytics.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    private static volatile Context sContext;

    public static boolean isConnectInternet(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /** "Wi-Fi", "2G/3G/4G" (mobile) or "Unknown". */
    public static String getNetworkType() {
        NetworkInfo info = activeInfo(sContext);
        if (info == null || !info.isConnected()) {
            return "Unknown";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wi-Fi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "2G/3G/4G";
        }
        return "Unknown";
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        sContext = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
