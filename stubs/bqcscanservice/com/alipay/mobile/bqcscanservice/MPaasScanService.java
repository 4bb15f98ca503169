package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.TextureView;

/**
 * Stand-in for the Alipay scan service's MPaasScanService: the camera and the recognition engines
 * of a scan session (engines registered by name, one of them active).
 */
public interface MPaasScanService {

    CameraHandler getCameraHandler();

    void setDisplay(TextureView textureView);

    void setScanRegion(Rect rect);

    void setFocusArea(Rect rect);

    void setScanEnable(boolean enable);

    boolean isScanEnable();

    void regScanEngine(String name, BQCScanEngine.EngineCallback callback);

    void setScanType(String name, BQCCameraParam.MaEngineType engineType);

    String getScanType();

    void setTraceLogger(MPaasLogger.BqcLogger logger);

    boolean isTorchOn();

    void setTorch(boolean on);

    void setZoom(int zoom);

    Camera getCamera();

    void cleanup();
}
