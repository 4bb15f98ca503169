// Stand-in for Taobao's online performance monitor SDK (com.taobao.onlinemonitor): it keeps the
// last stats that the running monitor collected. The SDK is not in this build and nothing starts
// it (see OnLineMonitorPlugin), so there are no stats until something sets them.
package com.taobao.onlinemonitor;

public class OnLineMonitor {
    public static volatile OnLineStat sOnLineStat;

    public static OnLineStat getOnLineStat() {
        return sOnLineStat;
    }

    public static class OnLineStat {
        public Object deviceInfo;
        public Object performanceInfo;
        public Object iOStat;
        public Object cpuStat;
        public Object trafficStatsInfo;
        public Object batteryInfo;
    }
}
