package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alibaba.wireless.lst.screenshot.QRPositionInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes a share link into a screenshot as a QR code in its bottom right corner (the chat side
 * decodes it from images it receives). The file keeps its format: PNG stays PNG, anything else is
 * written as JPEG.
 */
public class ImageUrlWriter {

    /** The QR square: a fifth of the shorter side, one margin's width in from the corner. */
    public static QRPositionInfo position(int width, int height) {
        int length = Math.min(width, height) / 5;
        int margin = length / 10;
        return new QRPositionInfo(length, width - length - margin, height - length - margin);
    }

    public static boolean write(String path, String url) {
        OutputStream out = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            Bitmap image = BitmapFactory.decodeFile(path, options);
            if (image == null) {
                return false;
            }
            QRPositionInfo pos = position(image.getWidth(), image.getHeight());
            if (pos.length <= 0) {
                return false;
            }
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, pos.length, pos.length);
            Canvas canvas = new Canvas(image);
            Paint paint = new Paint();
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    paint.setColor(matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    canvas.drawPoint(pos.left + x, pos.top + y, paint);
                }
            }
            boolean png = path.toLowerCase().endsWith(".png");
            out = new FileOutputStream(path);
            return image.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
