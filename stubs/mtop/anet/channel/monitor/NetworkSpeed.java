// Stand-in for anet.channel.monitor.NetworkSpeed (Alibaba ANet network library): measured network
// quality as quality listeners get it.
package anet.channel.monitor;

public enum NetworkSpeed {
    Slow,
    Fast
}
