package com.alipay.mobile.bqcscanservice.impl;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay scan service (com.alipay.mobile.bqcscanservice). The camera is the
 * platform's android.hardware.Camera: it is opened, previewed into the display's SurfaceTexture,
 * and its torch and zoom are set through its parameters. There is no recognition engine, so the
 * registered engines are kept but no preview frame is ever recognised.
 */
public class MPaasScanServiceImpl implements MPaasScanService {

    private final Map<String, BQCScanEngine.EngineCallback> engines = new HashMap<>();
    private final CameraHandlerImpl cameraHandler = new CameraHandlerImpl();
    private Camera camera;
    private TextureView display;
    private Rect scanRegion;
    private Rect focusArea;
    private boolean scanEnable;
    private String scanType;
    private BQCCameraParam.MaEngineType engineType;
    private MPaasLogger.BqcLogger logger;

    @Override
    public CameraHandler getCameraHandler() {
        return cameraHandler;
    }

    @Override
    public void setDisplay(TextureView textureView) {
        display = textureView;
    }

    @Override
    public void setScanRegion(Rect rect) {
        scanRegion = rect;
    }

    public Rect getScanRegion() {
        return scanRegion;
    }

    @Override
    public void setFocusArea(Rect rect) {
        focusArea = rect;
    }

    public Rect getFocusArea() {
        return focusArea;
    }

    @Override
    public void setScanEnable(boolean enable) {
        scanEnable = enable;
        if (cameraHandler.callback != null) {
            cameraHandler.callback.onSetEnable();
        }
    }

    @Override
    public boolean isScanEnable() {
        return scanEnable;
    }

    @Override
    public void regScanEngine(String name, BQCScanEngine.EngineCallback callback) {
        engines.put(name, callback);
    }

    public BQCScanEngine.EngineCallback getEngineCallback(String name) {
        return engines.get(name);
    }

    @Override
    public void setScanType(String name, BQCCameraParam.MaEngineType engineType) {
        scanType = name;
        this.engineType = engineType;
    }

    @Override
    public String getScanType() {
        return scanType;
    }

    public BQCCameraParam.MaEngineType getEngineType() {
        return engineType;
    }

    @Override
    public void setTraceLogger(MPaasLogger.BqcLogger logger) {
        this.logger = logger;
    }

    @Override
    public boolean isTorchOn() {
        if (camera == null) {
            return false;
        }
        try {
            return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            log("setTorch failed: " + e.getMessage());
        }
    }

    /** Integer.MIN_VALUE returns to no zoom; other values are kept within the camera's range. */
    @Override
    public void setZoom(int zoom) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }
            int value = zoom == Integer.MIN_VALUE ? 0 : Math.max(0, Math.min(zoom, parameters.getMaxZoom()));
            parameters.setZoom(value);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            log("setZoom failed: " + e.getMessage());
        }
    }

    @Override
    public Camera getCamera() {
        return camera;
    }

    @Override
    public void cleanup() {
        cameraHandler.closeCamera();
        engines.clear();
        display = null;
    }

    private void log(String msg) {
        if (logger != null) {
            logger.w("MPaasScanService", msg);
        }
    }

    private class CameraHandlerImpl implements CameraHandler, TextureView.SurfaceTextureListener {

        BQCScanCallback callback;
        private long postcode;
        private boolean previewing;

        @Override
        public void init(Context context, BQCScanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void configAndOpenCamera(Map<String, Object> params) {
            if (callback != null) {
                callback.onPreOpenCamera();
            }
            if (camera == null) {
                try {
                    camera = Camera.open();
                } catch (RuntimeException e) {
                    camera = null;
                }
            }
            if (camera == null) {
                if (callback != null) {
                    callback.onError(new BQCScanError(BQCScanError.ErrorType.initCameraError, "camera can not be opened"));
                }
                return;
            }
            postcode = System.currentTimeMillis();
            if (callback != null) {
                callback.onCameraOpened();
                callback.onParametersSetted(postcode);
            }
        }

        @Override
        public void onSurfaceViewAvailable() {
            if (camera == null || display == null || previewing) {
                return;
            }
            SurfaceTexture texture = display.getSurfaceTexture();
            if (texture == null) {
                display.setSurfaceTextureListener(this);
                return;
            }
            try {
                camera.setPreviewTexture(texture);
                if (callback != null) {
                    callback.onStartingPreview();
                }
                camera.startPreview();
                previewing = true;
                if (callback != null) {
                    callback.onCameraReady();
                    callback.onPreviewFrameShow();
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(new BQCScanError(BQCScanError.ErrorType.cameraPreviewError, String.valueOf(e.getMessage())));
                }
            }
        }

        @Override
        public void closeCamera() {
            if (camera == null) {
                return;
            }
            try {
                if (previewing) {
                    camera.stopPreview();
                }
                camera.release();
            } catch (RuntimeException e) {
                log("closeCamera failed: " + e.getMessage());
            }
            camera = null;
            previewing = false;
            if (callback != null) {
                callback.onCameraClose();
            }
        }

        /** Only the session that opened the camera (its postcode) may release it. */
        @Override
        public void release(long postcode) {
            if (postcode == this.postcode) {
                closeCamera();
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (callback != null) {
                callback.onSurfaceAvaliable();
            }
            onSurfaceViewAvailable();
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
            if (callback != null) {
                callback.onSurfaceUpdated();
            }
        }
    }
}
