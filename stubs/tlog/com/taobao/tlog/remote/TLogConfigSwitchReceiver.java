// Stand-in for the TLog remote SDK (com.taobao.tlog.remote): the receiver of remote level switches; it
// keeps the context it was set up with.
package com.taobao.tlog.remote;

import android.content.Context;

public class TLogConfigSwitchReceiver {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
