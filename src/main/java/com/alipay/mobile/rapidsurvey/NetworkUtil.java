package com.alipay.mobile.rapidsurvey;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alipay.mobile.columbus.ColumbusService;

/**
 * The kind of network the device is on, for the survey's device info: "wifi", "mobile" (or
 * the mobile subtype when known), or "none".
 */
public class NetworkUtil {
    public static String getNetworkType() {
        Context context = ColumbusService.getInstance().getContext();
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String subtype = info.getSubtypeName();
        return subtype == null || subtype.length() == 0 ? "mobile" : subtype.toLowerCase();
    }
}
