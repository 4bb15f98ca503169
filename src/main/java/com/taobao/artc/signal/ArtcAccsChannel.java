package com.taobao.artc.signal;

import com.taobao.artc.accs.ArtcAccsHandler;
import com.taobao.artc.api.ArtcSignalChannelHandler;
import com.taobao.artc.api.ArtcSignalRxHander;

import java.util.Map;

/**
 * The engine's signal channel over ACCS: signal data goes to the user named by the "userId" arg
 * on the engine's ACCS service, and what ACCS receives goes to the receive handler.
 */
public class ArtcAccsChannel extends ArtcSignalChannelHandler {

    @Override
    public void setRxHander(ArtcSignalRxHander handler) {
        ArtcAccsHandler.setRxHander(handler);
    }

    @Override
    public String sendData(byte[] data, Map<String, String> args) {
        return ArtcAccsHandler.sendData(args.get("userId"), ArtcAccsHandler.ARTC_ACCS_SERVICE, data);
    }

    @Override
    public boolean cancelSend(String dataId, Map<String, String> args) {
        return ArtcAccsHandler.cancelSend(dataId);
    }
}
