/*
 * Registers WindVane monitors by bit flag and starts AppMonitorUtil. init6 selects every group,
 * then starts the monitor config manager.
 */
package app.navigation;

import android.taobao.windvane.monitor.AppMonitorUtil;
import android.taobao.windvane.monitor.WVMonitorConfigManager;
import android.taobao.windvane.monitor.WVMonitorImpl;
import android.taobao.windvane.monitor.WVMonitorService;

/**
 * NOTE WINDVANE初始化Moniter服务
 */
public class WindVaneMonitorSetup {

    /**
     * NOTE: Windvane初始化Moniter服务[最全]
     */
    public static void init6() {
        // 7 is 1|2|4, so all three monitor groups are registered.
        int monitorFlag = 7;
        initWithFlags(monitorFlag);
        WVMonitorConfigManager.getInstance().init();
    }

    /**
     * NOTE:Windvane初始化Monitor服务[根据需求选择]
     *
     * @param monitorFlag 初始化策略
     */
    public static void initWithFlags(int monitorFlag) {
        // One WVMonitorImpl backs the performance, config, WV and error monitors.
        WVMonitorImpl wvMonitor = new WVMonitorImpl();
        // 标志位：1 性能/配置/WV监控，2 错误监控，4 JSBridge监控
        if ((monitorFlag & 1) > 0) {
            WVMonitorService.registerPerformanceMonitor(wvMonitor);
            WVMonitorService.registerConfigMonitor(wvMonitor);
            WVMonitorService.registerWVMonitor(wvMonitor);
        }

        if ((monitorFlag & 2) > 0) {
            WVMonitorService.registerErrorMonitor(wvMonitor);
        }

        if ((monitorFlag & 4) > 0) {
            WVMonitorService.registerJsBridgeMonitor(new JsBridgeMonitor());
        }

        // Runs whatever flags are passed, even 0.
        AppMonitorUtil.init();
    }
}
