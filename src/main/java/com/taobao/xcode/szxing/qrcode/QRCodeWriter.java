package com.taobao.xcode.szxing.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.taobao.xcode.szxing.WriterException;

/**
 * Encodes text as a square QR code bitmap, black modules on white; the encoding itself is
 * zxing's.
 */
public final class QRCodeWriter {

	public static Bitmap encode2Bitmap(String contents, int size) throws WriterException {
		BitMatrix matrix;
		try {
			matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size);
		} catch (com.google.zxing.WriterException e) {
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
