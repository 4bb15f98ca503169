// Stand-in for the Aliyun Log Service (SLS) Android SDK's client settings, as the message monitor
// carries the SDK under its own package (com.taobao.taobao.message.monitor.upload.sls).
package com.taobao.taobao.message.monitor.upload.sls;

public class ClientConfiguration {
    private int connectionTimeout = 15 * 1000;
    private int socketTimeout = 15 * 1000;

    public static ClientConfiguration getDefaultConf() {
        return new ClientConfiguration();
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }
}
