package com.alipay.mobile.bqcscanservice;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Alipay scan service's CameraHandler: opens, previews and closes the camera of a
 * scan session and reports to its BQCScanCallback.
 */
public interface CameraHandler {

    void init(Context context, BQCScanCallback callback);

    void configAndOpenCamera(Map<String, Object> params);

    void onSurfaceViewAvailable();

    void closeCamera();

    void release(long postcode);
}
