// Stand-in for the ACCS push SDK (com.taobao.accs.utl): whether a network is connected.
package com.taobao.accs.utl;

import android.content.Context;

import com.taobao.accs.ACCSManager;

public class UtilityImpl {
    public static boolean isNetworkConnected(Context context) {
        return ACCSManager.isNetworkReachable(context);
    }
}
