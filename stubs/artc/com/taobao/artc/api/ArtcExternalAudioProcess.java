// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcExternalAudioProcess):
// an outside processor of the engine's audio frames, handing each to its process callback.
package com.taobao.artc.api;

import com.taobao.artc.internal.IArtcExternalAudioProcessCallback;

public class ArtcExternalAudioProcess {
    public static class AudioFrame {
        public int sampleRate;
        public byte[] data;
    }

    private IArtcExternalAudioProcessCallback processCallback;

    public void setProcessCallback(IArtcExternalAudioProcessCallback callback) {
        this.processCallback = callback;
    }

    public void onProcessAudioFrame(AudioFrame frame) {
        IArtcExternalAudioProcessCallback cb = processCallback;
        if (cb != null) {
            cb.onProcessAudioFrame(frame);
        }
    }
}
