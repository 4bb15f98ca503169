// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.AConstants): the engine's
// event codes.
package com.taobao.artc.api;

public class AConstants {
    public static class ArtcErrorEvent {
        /** The signal channel could not connect. */
        public static final int ARTC_EVENT_SIGNALING_CONNECTION = 1101;
    }
}
