package com.taobao.android.pissarro.camera.base;

/**
 * The camera behind a CameraView. OnExceptionHandler is told when the camera cannot be opened or
 * used.
 */
public abstract class CameraViewImpl {

    public interface OnExceptionHandler {
        void onHandleException();
    }
}
