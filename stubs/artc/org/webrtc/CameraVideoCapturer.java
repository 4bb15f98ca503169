// Stand-in for WebRTC's CameraVideoCapturer as the ARTC SDK ships it (org.webrtc): a capturer over
// a camera, its events (with the SDK's preview hook) and switching between cameras.
package org.webrtc;

import com.taobao.artc.api.AConstants;

import java.nio.ByteBuffer;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();

        int onCameraPreview(ByteBuffer buffer, AConstants.ColorSpace colorspace, int width, int height, int rotationDegree, long timestampNs);

        int onCameraPreview(int dir, int width, int height, float[] matrix, long ts);
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler handler);

    int getBrightness();

    void setBrightness(int brightness);

    boolean isFrontFacing();
}
