// Stand-in for the TLog remote SDK (com.taobao.tlog.remote): the remote-log monitor; it keeps the context
// it was set up with.
package com.taobao.tlog.remote;

import android.content.Context;

public class TLogRemoteMonitor {
    public Context context;

    public void init(Context context) {
        this.context = context;
    }
}
