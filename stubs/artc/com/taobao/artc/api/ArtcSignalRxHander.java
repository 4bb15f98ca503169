// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcSignalRxHander): told what
// the signal channel receives (connection state, send errors, answers, pushed data).
package com.taobao.artc.api;

import java.util.Map;

public abstract class ArtcSignalRxHander {
    public abstract void onConnected(Map<String, String> args);

    public abstract void onDisconnected(Map<String, String> args);

    public abstract void onSendError(String dataId, int errorCode, Map<String, String> args);

    public abstract void onData(String dataId, byte[] data, Map<String, String> args);

    public abstract void onResponse(String dataId, int code, Map<String, String> args);
}
