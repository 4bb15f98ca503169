package com.taobao.android.pissarro.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.taobao.android.pissarro.camera.base.CameraViewImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera preview of the camera screen, over android.hardware.Camera: start opens the camera
 * with the chosen facing (0 back, 1 front) and flash (0 off, 1 on, 3 auto) and shows its preview;
 * takePicture hands the shot to the callbacks as a bitmap; stop releases the camera. A camera that
 * cannot be opened is reported to the exception handler.
 */
public class CameraView extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_AUTO = 3;

    /** Told of each picture taken and, when asked for, of preview frames. */
    public abstract static class Callback {
        public void onPictureTaken(CameraView cameraView, Bitmap bitmap) {
        }

        public void onPreviewFrame(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final TextureView textureView;
    private CameraViewImpl.OnExceptionHandler exceptionHandler;
    private Camera camera;
    private int facing = FACING_BACK;
    private int flash = FLASH_OFF;
    private boolean started;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void setExceptionHandler(CameraViewImpl.OnExceptionHandler handler) {
        exceptionHandler = handler;
    }

    public int getFacing() {
        return facing;
    }

    /** Switches to the camera on that side; a running preview restarts on it. */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        if (started) {
            stop();
            start();
        }
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
        applyFlash();
    }

    public void start() {
        started = true;
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(findCameraId());
            applyFlash();
            if (textureView.isAvailable()) {
                camera.setPreviewTexture(textureView.getSurfaceTexture());
                camera.startPreview();
            }
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            if (exceptionHandler != null) {
                exceptionHandler.onHandleException();
            }
        }
    }

    public void stop() {
        started = false;
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
                // already stopped
            }
            camera.release();
            camera = null;
        }
    }

    public void takePicture() {
        if (camera == null) {
            if (exceptionHandler != null) {
                exceptionHandler.onHandleException();
            }
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    for (Callback cb : new ArrayList<>(callbacks)) {
                        cb.onPictureTaken(CameraView.this, bitmap);
                    }
                }
                try {
                    c.startPreview();
                } catch (Exception ignored) {
                    // the camera was released meanwhile
                }
            }
        });
    }

    private int findCameraId() {
        int want = facing == FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == want) {
                return i;
            }
        }
        return 0;
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters p = camera.getParameters();
            String mode = flash == FLASH_ON ? Camera.Parameters.FLASH_MODE_ON
                    : flash == FLASH_AUTO ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF;
            List<String> modes = p.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                p.setFlashMode(mode);
                camera.setParameters(p);
            }
        } catch (Exception ignored) {
            // flash is optional
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (camera != null) {
            try {
                camera.setPreviewTexture(surface);
                camera.startPreview();
            } catch (Exception e) {
                if (exceptionHandler != null) {
                    exceptionHandler.onHandleException();
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
