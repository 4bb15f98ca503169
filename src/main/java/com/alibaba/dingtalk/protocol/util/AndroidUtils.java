package com.alibaba.dingtalk.protocol.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.dingtalk.protocol.network.Network;

/**
 * Device helpers of the protocol layer.
 */
public class AndroidUtils {

    /**
     * The type of the active network: NONE when there is none or it is not connected, WIFI, the
     * mobile generation (2G, 3G, 4G) of a mobile network, else OTHER.
     */
    public static Network.Type getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return Network.Type.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return Network.Type.WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return Network.Type.OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return Network.Type._2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return Network.Type._3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return Network.Type._4G;
            default:
                return Network.Type.OTHER;
        }
    }
}
