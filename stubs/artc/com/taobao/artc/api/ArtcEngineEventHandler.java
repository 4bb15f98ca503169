// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcEngineEventHandler): the
// app's listener of engine events (signal channel ready, errors).
package com.taobao.artc.api;

public class ArtcEngineEventHandler {
    public void onSignalChannelAvailable() {
    }

    public void onError(int event, int code) {
    }
}
