package com.alibaba.dingtalk.accs;

/**
 * A long connection that data goes out on and comes in from; listeners hear of its state and data.
 */
public interface Connection {

    enum Status {
        INIT,
        CONNECTED,
        DISCONNECTED
    }

    interface Listener {
        void onConnected();

        void onDisconnected();

        void onReceived(String dataId, byte[] data);

        void onSendDataError(String dataId, String host, int errCode);
    }

    void registerListener(Listener listener);

    void unregisterListener(Listener listener);

    String sendData(String dataId, byte[] data);
}
