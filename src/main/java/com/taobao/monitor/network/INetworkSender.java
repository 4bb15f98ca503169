package com.taobao.monitor.network;

/**
 * Sends one APM payload (its topic and its JSON data) out.
 */
public interface INetworkSender {
    void send(String topic, String data);
}
