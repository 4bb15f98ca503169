// Stand-in for mtopsdk.mtop.util.MtopStatistics (Alibaba MTOP SDK): timing and ret figures of one
// request, filled by the local stand-in with what it knows (ret code, status, times).
package mtopsdk.mtop.util;

import mtopsdk.network.domain.NetworkStats;

public class MtopStatistics {
    public String retCode;
    public int retType;
    public String mappingCode;
    public int statusCode;
    public String domain;
    public int cacheSwitch;
    public int cacheHitType;
    public String pageName;
    public String pageUrl;
    public String clientTraceId;
    public String serverTraceId;
    public int backGround;
    public long totalTime;
    public long netTotalTime;
    public long cacheCostTime;
    public long cacheResponseParseTime;
    public long waitExecuteTime;
    public long waitCallbackTime;
    public long computeSignTime;
    public long computeWuaTime;
    public long computeMiniWuaTime;
    private NetworkStats networkStats;
    private final RbStatisticData rbStatData = new RbStatisticData();

    public NetworkStats getNetworkStats() {
        return networkStats;
    }

    public void setNetworkStats(NetworkStats networkStats) {
        this.networkStats = networkStats;
    }

    public RbStatisticData getRbStatData() {
        return rbStatData;
    }

    public static class RbStatisticData {
        public long rbReqTime;
        public long toMainThTime;
        public long jsonParseTime;
        public long mtopReqTime;
    }
}
