/*
 * Keeps the scan handler and camera that ViewfinderScanHandler passes in when it hands the
 * analyzer to the camera.
 */
package barcode.scan;

import android.hardware.Camera;

/**
 * {@link BarcodeFrameAnalyzer}设置帧监听器时保存一些配置信息
 */
public final class PreviewCameraConfig implements BarcodeFrameAnalyzer.FrameListener {

    private final ViewfinderScanHandler handler;
    private final Camera camera;

    public PreviewCameraConfig(ViewfinderScanHandler handler, Camera camera) {
        this.handler = handler;
        this.camera = camera;
    }
}
