package com.selrovel.lws.protocol;

/**
 * Events of an LWS connection: handshake, session, control packets and failures.
 */
public interface LwsListener {
    void onHandshakeDone();

    void refreshSession();

    void reAuth();

    void onControl(byte[] data);

    void onPing();

    void onPong();

    void onFailed(String reason);
}
