package com.tmall.android.dai.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tmall.android.dai.internal.SdkContext;

/**
 * The current network and whether the config's allowed network (wifi, 4g and up, any) holds.
 */
public final class NetworkUtil {

    public enum NetworkState {
        NETWORK_WIFI,
        NETWORK_4G,
        NETWORK_ALL
    }

    private static NetworkInfo activeNetwork() {
        Context context = SdkContext.getInstance().getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * "wifi", "4g", "3g", "2g", "mobile" or "none".
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2g";
            default:
                return "mobile";
        }
    }

    /**
     * True when the current network is below the allowed one, so downloads wait.
     */
    public static boolean isLimit() {
        NetworkState allowed = SdkContext.getInstance().getAllowNetwork();
        if (allowed == null || allowed == NetworkState.NETWORK_ALL) {
            return false;
        }
        String type = getNetworkType();
        if (allowed == NetworkState.NETWORK_WIFI) {
            return !"wifi".equals(type);
        }
        return !"wifi".equals(type) && !"4g".equals(type);
    }
}
