package com.taobao.artc.internal;

import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcEngineEventHandler;

/**
 * Hands the engine's events to the app's event handler (none set: they are dropped).
 */
public class ArtcEngineEventProxy {
    private final ArtcEngineEventHandler handler;

    public ArtcEngineEventProxy(ArtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public void onSignalChannelAvailable() {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onSignalChannelAvailable();
        }
    }

    public void onError(AConstants.ArtcErrorEvent event, int code) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onError(event, code);
        }
    }
}
