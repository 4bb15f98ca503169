package com.taobao.tao.messagekit.base.network;

/** The transports the app binds for the message kit; a later bind replaces the earlier one. */
public class NetworkManager {
    public static volatile AccsConnection accsConnection;
    public static volatile MtopConnection mtopConnection;

    public static void bind(AccsConnection connection) {
        accsConnection = connection;
    }

    public static void bind(MtopConnection connection) {
        mtopConnection = connection;
    }
}
