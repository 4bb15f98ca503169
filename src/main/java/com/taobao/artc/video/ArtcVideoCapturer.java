package com.taobao.artc.video;

import android.content.Context;
import android.hardware.Camera;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.SurfaceTextureHelper;

/**
 * The engine's camera capturer over the platform camera: it opens the front or back camera when
 * capture starts, reports opening, errors and closing to the engine's camera events, switches to
 * the other camera, and sets the brightness as the camera's exposure compensation. The mirror,
 * beauty, face-shape and dummy-render settings are kept for the frames the engine processes.
 */
public class ArtcVideoCapturer implements CameraVideoCapturer {
    private final CameraEventsHandler events;
    private boolean front;
    private Camera camera;
    private boolean capturing;
    private int width;
    private int height;
    private int fps;
    private SurfaceTextureHelper surfaceTextureHelper;
    private org.webrtc.CapturerObserver observer;
    private boolean contentMirror;
    private boolean beautyEnabled;
    private boolean shapeEnabled;
    private float buffing;
    private float whitening;
    private float[] faceParams;
    private DummySurfaceRender dummyRender;

    private ArtcVideoCapturer(CameraEventsHandler events, boolean front) {
        this.events = events;
        this.front = front;
    }

    public static CameraVideoCapturer createVideoCapturer(Context context, CameraEventsHandler events, boolean preferFront) {
        return new ArtcVideoCapturer(events, preferFront);
    }

    private int findCamera(boolean wantFront) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == wantFront) {
                return i;
            }
        }
        return -1;
    }

    private boolean open() {
        int id = findCamera(front);
        String name = "Camera " + id + (front ? ", front" : ", back");
        if (events != null) {
            events.onCameraOpening(name);
        }
        try {
            if (id < 0) {
                throw new RuntimeException("no " + (front ? "front" : "back") + " camera");
            }
            camera = Camera.open(id);
            return true;
        } catch (RuntimeException e) {
            camera = null;
            if (events != null) {
                events.onCameraError(e.getMessage());
            }
            return false;
        }
    }

    private void close() {
        if (camera != null) {
            camera.release();
            camera = null;
            if (events != null) {
                events.onCameraClosed();
            }
        }
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, org.webrtc.CapturerObserver observer) {
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.observer = observer;
    }

    @Override
    public void startCapture(int width, int height, int fps, int outputFormat) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        capturing = open();
    }

    @Override
    public void stopCapture() {
        capturing = false;
        close();
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public void switchCamera(CameraSwitchHandler handler) {
        if (Camera.getNumberOfCameras() < 2) {
            if (handler != null) {
                handler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        front = !front;
        if (capturing) {
            close();
            capturing = open();
            if (!capturing) {
                if (handler != null) {
                    handler.onCameraSwitchError("Could not open the other camera.");
                }
                return;
            }
        }
        if (handler != null) {
            handler.onCameraSwitchDone(front);
        }
    }

    /** The exposure compensation of the open camera; -1 when none is open. */
    @Override
    public int getBrightness() {
        return camera != null ? camera.getParameters().getExposureCompensation() : -1;
    }

    @Override
    public void setBrightness(int brightness) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        int value = Math.max(params.getMinExposureCompensation(), Math.min(params.getMaxExposureCompensation(), brightness));
        params.setExposureCompensation(value);
        camera.setParameters(params);
    }

    @Override
    public boolean isFrontFacing() {
        return front;
    }

    @Override
    public void setVideoContentMirror(boolean mirror) {
        contentMirror = mirror;
    }

    @Override
    public void setFaceParam(float shavedFace, float thinFace, float longFace, float lowerJaw, float bigEye, float mouthWidth) {
        faceParams = new float[]{shavedFace, thinFace, longFace, lowerJaw, bigEye, mouthWidth};
    }

    @Override
    public void setBeautyParam(float buffing, float whitening) {
        this.buffing = buffing;
        this.whitening = whitening;
    }

    @Override
    public void enableBeautyProcess(boolean enable) {
        beautyEnabled = enable;
    }

    @Override
    public void enableShapeProcess(boolean enable) {
        shapeEnabled = enable;
    }

    @Override
    public void setDummyRender(DummySurfaceRender render) {
        dummyRender = render;
    }
}
