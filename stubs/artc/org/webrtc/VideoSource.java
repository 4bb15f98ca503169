// Stand-in for WebRTC's VideoSource (org.webrtc, shipped inside the ARTC SDK): the engine's video
// source behind a native handle, with the observer capturers feed and the output format it adapts
// frames to (kept here; no frames are processed).
package org.webrtc;

public class VideoSource {
    public final long nativeSource;
    public int outputWidth;
    public int outputHeight;
    public int outputFps;
    private final CapturerObserver capturerObserver = new CapturerObserver() {
    };

    public VideoSource(long nativeSource) {
        this.nativeSource = nativeSource;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void adaptOutputFormat(int width, int height, int fps) {
        outputWidth = width;
        outputHeight = height;
        outputFps = fps;
    }
}
