// Stand-in for anet.channel.monitor.INetworkQualityChangeListener (Alibaba ANet network library):
// told when the measured network quality changes.
package anet.channel.monitor;

public interface INetworkQualityChangeListener {
    void onNetworkQualityChanged(NetworkSpeed speed);
}
