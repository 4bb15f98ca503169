package com.taobao.xcode.szxing.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.taobao.xcode.szxing.WriterException;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the repackaged ZXing QR writer (com.taobao.xcode.szxing.qrcode.QRCodeWriter):
 * encodes the text as a square QR code with the served ZXing core and draws it black on white.
 */
public final class QRCodeWriter {

    public static Bitmap encode2Bitmap(String contents, int size) throws WriterException {
        BitMatrix matrix;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 0);
            matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(contents, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            throw new WriterException(e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
