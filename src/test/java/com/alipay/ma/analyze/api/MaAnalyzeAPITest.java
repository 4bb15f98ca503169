package com.alipay.ma.analyze.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import barcode.scan.BarcodeFrameAnalyzer;

/**
 * Scanning a camera preview frame: a QR code or a bar code in the frame is read and reported with
 * its kind; an empty frame reports nothing, and after a hit frames are skipped for the interval.
 */
@RunWith(RobolectricTestRunner.class)
public class MaAnalyzeAPITest {

    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;

    private Camera camera;

    @After
    public void tearDown() {
        if (camera != null) {
            camera.release();
        }
    }

    /** An NV21 frame whose luminance plane shows the code (dark modules on white). */
    private static byte[] frame(String text, BarcodeFormat format, int codeWidth, int codeHeight) throws Exception {
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        java.util.Arrays.fill(data, (byte) 255);
        if (text != null) {
            BitMatrix matrix = new MultiFormatWriter().encode(text, format, codeWidth, codeHeight);
            int left = (WIDTH - matrix.getWidth()) / 2;
            int top = (HEIGHT - matrix.getHeight()) / 2;
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        data[(top + y) * WIDTH + left + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    @Test
    public void previewFramesAreDecodedAndThrottledAfterAHit() throws Exception {
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);
        List<Object[]> decoded = new ArrayList<>();
        BarcodeFrameAnalyzer analyzer = new BarcodeFrameAnalyzer(60_000L, Runnable::run,
                (result, type) -> decoded.add(new Object[]{result, type}));

        analyzer.onPreviewFrame(frame(null, null, 0, 0), camera);
        assertEquals(0, decoded.size());

        analyzer.onPreviewFrame(frame("https://m.example/shop?id=7", BarcodeFormat.QR_CODE, 200, 200), camera);
        assertEquals(1, decoded.size());
        assertEquals("https://m.example/shop?id=7", decoded.get(0)[0]);
        assertEquals(ResultMaType.QR, decoded.get(0)[1]);

        analyzer.onPreviewFrame(frame("6901234567892", BarcodeFormat.EAN_13, 280, 80), camera);
        assertEquals(1, decoded.size());
    }

    @Test
    public void barCodesAreReadOnlyWhenAskedFor() throws Exception {
        byte[] ean = frame("6901234567892", BarcodeFormat.EAN_13, 280, 80);

        DecodeResult[] results = MaAnalyzeAPI.decode(ean, WIDTH, HEIGHT, null, DecodeType.ALLBARCODE);
        assertEquals("6901234567892", results[0].strCode);
        assertEquals(ResultMaType.BAR, results[0].resultMaType);

        assertEquals(0, MaAnalyzeAPI.decode(ean, WIDTH, HEIGHT, null, DecodeType.ALLQRCODE).length);
        assertNull(firstOrNull(MaAnalyzeAPI.decode(frame(null, null, 0, 0), WIDTH, HEIGHT, null, DecodeType.ALLBARCODE)));
    }

    private static DecodeResult firstOrNull(DecodeResult[] results) {
        return results.length == 0 ? null : results[0];
    }
}
