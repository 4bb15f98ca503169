// Stand-in for ZCache's monitor (com.taobao.android.zcache_monitor): init marks it started; the
// real one reports offline-package hits to the monitor backend, which no build here has.
package com.taobao.android.zcache_monitor;

public class ZMonitor {

    private static final ZMonitor INSTANCE = new ZMonitor();

    public volatile boolean initialized;

    public static ZMonitor getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }
}
