package com.taobao.monitor.terminator.collector;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.network.NetworkStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the network state to a report: whether the network was judged weak, and the connection
 * type ("no-net" without a connection).
 */
public class NetworkInfoCollector extends AbsCollectorChain {

    public static final String TAG = "NetworkInfoCollector";

    public NetworkInfoCollector() {
        super(TAG);
    }

    @Override
    public Map<String, Object> onAction(Activity activity) {
        Map<String, Object> map = new HashMap<>();
        map.put("isWeakNet", NetworkStatus.instance().isWeakNet());
        map.put("networkInfo", networkInfo());
        return map;
    }

    private static String networkInfo() {
        Context context = Global.instance().context();
        if (context == null) {
            return "unknown";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "no-net";
            }
            return info.getTypeName();
        } catch (Exception e) {
            return "unknown";
        }
    }
}
