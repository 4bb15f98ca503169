// Stand-in for the WindVane web container SDK (android.taobao.windvane.monitor): the default monitor set-up: one WVMonitorImpl for performance, config and errors.
package android.taobao.windvane.monitor;

public class WVMonitor {
    public static void init() {
        WVMonitorImpl m = new WVMonitorImpl();
        WVMonitorService.registerPerformanceMonitor(m);
        WVMonitorService.registerConfigMonitor(m);
        WVMonitorService.registerWVMonitor(m);
        WVMonitorService.registerErrorMonitor(m);
    }
}
