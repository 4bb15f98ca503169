// Stand-in for anetwork.channel.monitor.speed.NetworkSpeed (Alibaba ANet network library): network
// quality as Monitor.getNetworkSpeed() reports it.
package anetwork.channel.monitor.speed;

public enum NetworkSpeed {
    Slow,
    Fast
}
