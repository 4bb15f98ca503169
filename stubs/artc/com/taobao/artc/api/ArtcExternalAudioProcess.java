// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcExternalAudioProcess):
// the audio frames the engine hands to an outside processor.
package com.taobao.artc.api;

public class ArtcExternalAudioProcess {
    public static class AudioFrame {
        public int sampleRate;
        public byte[] data;
    }
}
