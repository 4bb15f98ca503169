// Stand-in for the UT analytics SDK (com.alibaba.analytics.core.sync): a host and port to upload to.
package com.alibaba.analytics.core.sync;

public class TnetHostPort {
    public String host;
    public int port;

    public TnetHostPort(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
