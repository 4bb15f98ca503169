package com.taobao.ma.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the camera manager of Taobao's MA scan SDK: opens the back camera over
 * android.hardware.Camera, runs its preview on the given surface, hands preview frames to the
 * given callback and refocuses every autofocus interval while previewing.
 */
public class CameraManager {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private boolean previewing;
    private long autoFocusInterval = 2000;
    private final Runnable autoFocus = new Runnable() {
        @Override
        public void run() {
            if (camera != null && previewing) {
                try {
                    camera.autoFocus(null);
                } catch (RuntimeException ignored) {
                    // the camera refuses focus while it is busy
                }
                handler.postDelayed(this, autoFocusInterval);
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    public void setAutoFocusInterval(long interval) {
        this.autoFocusInterval = interval;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException(e);
            }
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            handler.postDelayed(autoFocus, autoFocusInterval);
        }
    }

    public synchronized void stopPreview() {
        handler.removeCallbacks(autoFocus);
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
    }

    public synchronized void closeDriver() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
