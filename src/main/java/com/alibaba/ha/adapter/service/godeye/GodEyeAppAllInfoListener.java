/*
 * Supplies app details to a GodEye listener by copying six sections of the online monitor's
 * current stats into a fresh map under fixed keys.
 */
package com.alibaba.ha.adapter.service.godeye;

import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.tao.log.godeye.core.GodEyeAppListener;

import java.util.HashMap;
import java.util.Map;

public class GodEyeAppAllInfoListener implements GodEyeAppListener {

    @Override
    public Map<String, Object> getAppInfo() {
        try {
            OnLineMonitor.OnLineStat onLineStat = OnLineMonitor.getOnLineStat();
            // When no stats object is available, nothing is built and the method falls through to
            // return null.
            if (onLineStat != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("DEVICE_INFO", onLineStat.deviceInfo);
                map.put("PERFORMANCE_INFO", onLineStat.performanceInfo);
                map.put("IO_STAT", onLineStat.iOStat);
                map.put("CPU_STAT", onLineStat.cpuStat);
                map.put("TRAFFIC_STAT_INFO", onLineStat.trafficStatsInfo);
                map.put("BATTERY_INFO", onLineStat.batteryInfo);
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
