package com.taobao.artc.lwp;

import com.taobao.artc.api.ArtcSignalChannelHandler;
import com.taobao.artc.api.ArtcSignalRxHander;

import java.util.Map;

/**
 * The engine's signal channel over the app's LWP connection: the app supplies the sender (the
 * config's LWP sender), which sends the signal data and reports back to the receive handler.
 * With no sender, nothing is sent (no data id).
 */
public class ArtcLWPChannel extends ArtcSignalChannelHandler {
    private static volatile ArtcSignalChannelHandler sender;
    private ArtcSignalRxHander rxHandler;

    public static void setSender(ArtcSignalChannelHandler lwpSender) {
        sender = lwpSender;
    }

    @Override
    public void setRxHander(ArtcSignalRxHander handler) {
        rxHandler = handler;
        ArtcSignalChannelHandler s = sender;
        if (s != null) {
            s.setRxHander(handler);
        }
    }

    @Override
    public String sendData(byte[] data, Map<String, String> args) {
        ArtcSignalChannelHandler s = sender;
        return s != null ? s.sendData(data, args) : null;
    }

    @Override
    public boolean cancelSend(String dataId, Map<String, String> args) {
        ArtcSignalChannelHandler s = sender;
        return s != null && s.cancelSend(dataId, args);
    }
}
