// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcExternalVideoProcess):
// the video frames the engine hands to an outside processor.
package com.taobao.artc.api;

public class ArtcExternalVideoProcess {
    public static class VideoFrame {
        public int width;
        public int height;
        public byte[] data;
    }
}
