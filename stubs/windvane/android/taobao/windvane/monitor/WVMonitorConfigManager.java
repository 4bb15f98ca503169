// Stand-in for the WindVane web container SDK (android.taobao.windvane.monitor): the monitor's settings; it keeps whether it was started.
package android.taobao.windvane.monitor;

public class WVMonitorConfigManager {
    private static final WVMonitorConfigManager INSTANCE = new WVMonitorConfigManager();
    public boolean initialized;

    public static WVMonitorConfigManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }
}
