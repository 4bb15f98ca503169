// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcSignalChannelHandler): a
// signal channel the app supplies; it sends the engine's signal data and reports back to the
// receive handler it is given.
package com.taobao.artc.api;

import java.util.Map;

public abstract class ArtcSignalChannelHandler {
    public abstract void setRxHander(ArtcSignalRxHander handler);

    /** Sends the data; gives the id of the sent data. */
    public abstract String sendData(byte[] data, Map<String, String> args);

    public abstract boolean cancelSend(String dataId, Map<String, String> args);
}
