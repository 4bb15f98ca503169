// Stand-in for the WindVane web container SDK (android.taobao.windvane.monitor.WVMonitorService): the registered monitors.
package android.taobao.windvane.monitor;

public class WVMonitorService {
    private static WVMonitorImpl performanceMonitor;
    private static WVMonitorImpl configMonitor;
    private static WVMonitorImpl wvMonitor;
    private static WVMonitorImpl errorMonitor;
    private static WVJSBrdigeMonitorInterface jsBridgeMonitor;

    public static void registerPerformanceMonitor(WVMonitorImpl m) {
        performanceMonitor = m;
    }

    public static void registerConfigMonitor(WVMonitorImpl m) {
        configMonitor = m;
    }

    public static void registerWVMonitor(WVMonitorImpl m) {
        wvMonitor = m;
    }

    public static void registerErrorMonitor(WVMonitorImpl m) {
        errorMonitor = m;
    }

    public static void registerJsBridgeMonitor(WVJSBrdigeMonitorInterface m) {
        jsBridgeMonitor = m;
    }

    public static WVJSBrdigeMonitorInterface getJsBridgeMonitor() {
        return jsBridgeMonitor;
    }

    public static WVMonitorImpl getPerformanceMonitor() {
        return performanceMonitor;
    }

    public static WVMonitorImpl getErrorMonitor() {
        return errorMonitor;
    }
}
