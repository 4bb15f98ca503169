package com.alipay.mobile.bqcscanservice;

/**
 * Stand-in for the Alipay scan service's BQCScanCallback: told the camera and engine events of a
 * scan session.
 */
public interface BQCScanCallback {

    void onPreOpenCamera();

    void onCameraOpened();

    void onCameraReady();

    void onCameraAutoFocus(boolean success);

    void onCameraManualFocusResult(boolean focused);

    void onCameraClose();

    void onCameraParametersSetFailed();

    void onEngineLoadSuccess();

    void onStartingPreview();

    void onCameraFrameRecognized(boolean hasCode, long parseTime);

    void onSetEnable();

    void onSurfaceUpdated();

    void onParametersSetted(long postcode);

    void onSurfaceAvaliable();

    void onPreviewFrameShow();

    void onError(BQCScanError error);

    void onOuterEnvDetected(boolean isAvailable);
}
