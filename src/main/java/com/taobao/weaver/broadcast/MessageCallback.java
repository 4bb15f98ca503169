package com.taobao.weaver.broadcast;

/**
 * Receives the messages posted to a channel by its other members.
 */
public interface MessageCallback {

    void onMessage(Object msg);
}
