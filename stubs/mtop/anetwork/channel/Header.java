// Stand-in for anetwork.channel.Header (Alibaba ANet network library): one request header.
package anetwork.channel;

public interface Header {
    String getName();

    String getValue();
}
