// Stand-in for the ACCS push SDK (com.taobao.accs.utl): its remote switches; the connect-state listener is used (there is no broadcast source here).
package com.taobao.accs.utl;

import android.content.Context;

public class OrangeAdapter {
    public static boolean isConnectStateListenerEnable(Context context) {
        return true;
    }
}
