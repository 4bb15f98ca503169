package com.taobao.monitor.network;

/**
 * The APM's one way out for reports: it hands each report to the sender the host set; without one
 * the report is dropped.
 */
public class NetworkSenderProxy implements INetworkSender {
    private static final NetworkSenderProxy INSTANCE = new NetworkSenderProxy();

    private volatile INetworkSender sender;

    public static NetworkSenderProxy instance() {
        return INSTANCE;
    }

    public NetworkSenderProxy setSender(INetworkSender sender) {
        this.sender = sender;
        return this;
    }

    @Override
    public void send(String topic, String data) {
        INetworkSender current = sender;
        if (current != null) {
            current.send(topic, data);
        }
    }
}
