package com.alibaba.ha.adapter.service.godeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.onlinemonitor.OnLineMonitor;

import org.junit.After;
import org.junit.Test;

import java.util.Map;

/**
 * The log service's app info: the online monitor's stats under fixed keys, none before the
 * monitor has stats.
 */
public class GodEyeAppAllInfoListenerTest {
    @After
    public void tearDown() {
        OnLineMonitor.sOnLineStat = null;
    }

    @Test
    public void appInfoIsTheMonitorsStats() {
        GodEyeAppAllInfoListener listener = new GodEyeAppAllInfoListener();
        assertNull(listener.getAppInfo());

        OnLineMonitor.OnLineStat stat = new OnLineMonitor.OnLineStat();
        stat.deviceInfo = "device";
        stat.cpuStat = "cpu";
        stat.batteryInfo = "battery";
        OnLineMonitor.sOnLineStat = stat;
        Map<String, Object> info = listener.getAppInfo();
        assertEquals(6, info.size());
        assertEquals("device", info.get("DEVICE_INFO"));
        assertEquals("cpu", info.get("CPU_STAT"));
        assertEquals("battery", info.get("BATTERY_INFO"));
        assertNull(info.get("IO_STAT"));
    }
}
