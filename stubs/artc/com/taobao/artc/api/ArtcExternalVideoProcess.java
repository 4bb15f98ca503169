// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcExternalVideoProcess):
// an outside processor of the engine's video. Its capture role says who captures (1: the camera,
// with each preview frame handed to the processor's callback; other roles: the processor captures
// itself); the engine drives its capture and beauty steps, which an outside processor implements.
package com.taobao.artc.api;

import com.taobao.artc.internal.IArtcExternalVideoProcessCallback;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;

import java.nio.ByteBuffer;

public class ArtcExternalVideoProcess {
    public static class VideoFrame {
        public AConstants.ColorSpace colorspace;
        public int width;
        public int height;
        public int rotationDegree;
        public long timestamp_ns;
        public ByteBuffer buffer;
        public int textureId;
    }

    private final int captureRole;
    private final IArtcExternalVideoProcessCallback callback;

    public ArtcExternalVideoProcess(int captureRole, IArtcExternalVideoProcessCallback callback) {
        this.captureRole = captureRole;
        this.callback = callback;
    }

    public int captureRole() {
        return captureRole;
    }

    /** Hands a frame to the callback: its answer, or -1 with none. */
    public int onOutputVideoFrame(VideoFrame frame) {
        return callback != null ? callback.onOutputVideoFrame(frame) : -1;
    }

    public void _prepare(SurfaceTextureHelper helper) {
    }

    public void _prepareFaceShape() {
    }

    public void _setCaptureObserver(CapturerObserver observer) {
    }

    public void _onCaptureStarted() {
    }

    public void _onCaptureStopped() {
    }

    public void _enableFaceBeauty(boolean enable) {
    }

    public void _unprepare() {
    }

    public void dispose() {
    }
}
