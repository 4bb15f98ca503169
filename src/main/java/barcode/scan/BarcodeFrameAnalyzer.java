/*
 * Turns raw camera preview frames into barcode and QR code results and passes each success to a
 * ResultListener. onPreviewFrame reads the preview size on the camera thread and then hands the
 * frame to the Executor. The decode task there skips frames that arrive during the cooldown after
 * a success, decodes with the stored size, records the success time, and reports the first result.
 * lastDecodeTime and previewSize are volatile because the camera thread and the executor threads
 * both use them.
 */
package barcode.scan;

import android.hardware.Camera;

import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;

import java.util.concurrent.Executor;

/**
 * 解码条码
 */
public class BarcodeFrameAnalyzer implements Camera.PreviewCallback {

    public final Executor executor;

    public final ResultListener resultListener;
    /**
     * Cooldown after a success, counted inclusively: with 200 ms, a frame 200 ms after the last
     * success is skipped and one at 201 ms is decoded.
     */
    public final long minIntervalMillis;
    /**
     * 最近一次成功解码的时间
     */
    public volatile long lastDecodeTime;
    /**
     * Refreshed on every frame; if reading the camera parameters throws, the previous size stays
     * in use.
     */
    public volatile Camera.Size previewSize;

    public BarcodeFrameAnalyzer(long minIntervalMillis, Executor executor, ResultListener resultListener) {
        this.minIntervalMillis = minIntervalMillis;
        this.executor = executor;
        this.resultListener = resultListener;
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        try {
            previewSize = camera.getParameters().getPreviewSize();
        } catch (Exception ex) {
        }

        // The frame array is captured by the task and decoded later on the executor, not on the
        // camera thread.
        executor.execute(() -> {
            try {
                // The cooldown is checked inside the task, so frames are still submitted during
                // the cooldown and then dropped here.
                if (System.currentTimeMillis() - lastDecodeTime <= minIntervalMillis) {
                    return;
                }
                DecodeResult[] results = MaAnalyzeAPI.decode(data, previewSize.width, previewSize.height, null,
                        DecodeType.ALLBARCODE, DecodeType.ALLQRCODE);
                // A failed or empty decode leaves lastDecodeTime unchanged, so the next frame is
                // tried at once.
                if (results == null || results.length == 0 || results[0].strCode == null) {
                    return;
                }
                // The time is recorded before the listener runs, so frames decoded after this
                // point fall inside the cooldown.
                lastDecodeTime = System.currentTimeMillis();
                String msg = results.length + ", " + results[0].strCode;
                resultListener.onCodeDecoded(results[0].strCode, results[0].resultMaType);
            } catch (Exception ex) {
            }
        });
    }

    public void setFrameListener(FrameListener frameListener){

    }

    public interface FrameListener {

    }

    public interface ResultListener {
        void onCodeDecoded(String result, ResultMaType resultMaType);
    }
}
