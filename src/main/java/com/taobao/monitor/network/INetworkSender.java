package com.taobao.monitor.network;

/**
 * Sends one APM report: the topic it goes under and its JSON text.
 */
public interface INetworkSender {
    void send(String topic, String data);
}
