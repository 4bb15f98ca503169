// Stand-in for WebRTC's VideoCapturer as the ARTC SDK ships it (org.webrtc): a source of video
// frames, with the SDK's beauty, face-shape and mirror controls and its dummy render target.
package org.webrtc;

import android.content.Context;

import com.taobao.artc.video.DummySurfaceRender;

public interface VideoCapturer {
    interface CapturerObserver extends org.webrtc.CapturerObserver {
    }

    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, org.webrtc.CapturerObserver observer);

    void startCapture(int width, int height, int fps, int outputFormat);

    void stopCapture() throws InterruptedException;

    void dispose();

    void setVideoContentMirror(boolean mirror);

    void setFaceParam(float shavedFace, float thinFace, float longFace, float lowerJaw, float bigEye, float mouthWidth);

    void setBeautyParam(float buffing, float whitening);

    void enableBeautyProcess(boolean enable);

    void enableShapeProcess(boolean enable);

    void setDummyRender(DummySurfaceRender render);
}
