package lnn.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import lnn.util.LogUtil;

/**
 * Runs the back camera's preview on a SurfaceView and follows its host's lifecycle: the camera is
 * opened when the surface is there and the host is resumed, and released on pause and destroy.
 * init() must run before any preview or takePicture call.
 */
public class CameraMangerWrapper implements SurfaceHolder.Callback, LifecycleEventObserver {

    public static final String TAG = "CameraMangerWrapper";

    public final SurfaceView surfaceView;
    public final LifecycleOwner owner;
    /** Continuous auto focus while previewing. */
    public final boolean autoFocus;

    public Camera camera;
    public int cameraId = -1;
    public boolean surfaceReady;
    public boolean resumed = true;
    public boolean cameraEnable = true;
    public boolean videoStabilization;
    public Camera.PreviewCallback previewCallback;

    public CameraMangerWrapper(SurfaceView surfaceView, LifecycleOwner owner, boolean autoFocus) {
        this.surfaceView = surfaceView;
        this.owner = owner;
        this.autoFocus = autoFocus;
    }

    public void init() {
        surfaceView.getHolder().addCallback(this);
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            surfaceReady = true;
            reStartPreview();
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public void setCameraEnable(boolean enable) {
        this.cameraEnable = enable;
        if (!enable) {
            release();
        }
    }

    public void setVideoStabilization(boolean videoStabilization) {
        this.videoStabilization = videoStabilization;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        this.previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public void setAttachViewVisible(boolean visible) {
        surfaceView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the camera if needed and (re)starts the preview; nothing happens before the surface
     * exists, while the host is paused or when the camera is disabled.
     */
    public void reStartPreview() {
        if (!surfaceReady || !resumed || !cameraEnable) {
            return;
        }
        try {
            if (camera == null) {
                open();
            }
            if (camera != null) {
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.setPreviewCallback(previewCallback);
                camera.startPreview();
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "start preview failed: " + e.getMessage());
            release();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                LogUtil.i(TAG, "stop preview failed: " + e.getMessage());
            }
        }
    }

    /**
     * Takes a picture; the callback gets the clockwise rotation that makes it upright.
     */
    public void takePicture(final PictureCallback callback) {
        if (camera == null) {
            return;
        }
        final int orientation = getOrientation();
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    if (callback != null) {
                        callback.onPictureTaken(data, c, orientation);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.i(TAG, "take picture failed: " + e.getMessage());
        }
    }

    public int getOrientation() {
        if (cameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    private void open() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0 && count > 0) {
            cameraId = 0;
        }
        camera = cameraId < 0 ? Camera.open() : Camera.open(cameraId);
        if (camera == null) {
            return;
        }
        camera.setDisplayOrientation(getOrientation());
        Camera.Parameters parameters = camera.getParameters();
        if (autoFocus && parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        if (parameters.isVideoStabilizationSupported()) {
            parameters.setVideoStabilization(videoStabilization);
        }
        camera.setParameters(parameters);
    }

    public void release() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                LogUtil.i(TAG, "release failed: " + e.getMessage());
            }
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceReady = true;
        reStartPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        stopPreview();
        reStartPreview();
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        surfaceReady = false;
        release();
    }

    /**
     * The source may be null: hosts also call this by hand when they are shown or hidden.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                resumed = true;
                reStartPreview();
                break;
            case ON_PAUSE:
                resumed = false;
                release();
                break;
            case ON_DESTROY:
                release();
                if (owner != null) {
                    owner.getLifecycle().removeObserver(this);
                }
                break;
            default:
                break;
        }
    }
}
