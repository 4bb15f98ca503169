// Stand-in for anetwork.channel.NetworkListener (Alibaba ANet network library): marker of listeners
// handed to Network.asyncSend.
package anetwork.channel;

public interface NetworkListener {
}
