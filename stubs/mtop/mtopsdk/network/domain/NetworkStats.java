// Stand-in for mtopsdk.network.domain.NetworkStats (Alibaba MTOP SDK): network figures of one
// request; the local stand-in has no network, so only sizes and times it measures are set.
package mtopsdk.network.domain;

public class NetworkStats {
    public String connectionType = "local";
    public boolean isSSL;
    public int retryTimes;
    public String ip_port;
    public long firstDataTime;
    public long recDataTime;
    public long oneWayTime_ANet;
    public long serverRT;
    public long recvSize;
    public long dataSpeed;
}
