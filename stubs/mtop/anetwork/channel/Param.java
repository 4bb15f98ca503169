// Stand-in for anetwork.channel.Param (Alibaba ANet network library): one request parameter.
package anetwork.channel;

public interface Param {
    String getKey();

    String getValue();
}
