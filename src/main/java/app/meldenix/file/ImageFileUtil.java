/*
 * Writes bitmaps into the app's cache directory, measures file size in megabytes, and scales
 * bitmaps by one uniform ratio. saveBitmapAsJpeg chains the writer and the size helper, times
 * both, and reports them as a custom tracking hit. Write or close failures inside saveBitmap are
 * logged and sent as hits rather than thrown.
 */
package app.meldenix.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import app.tracking2.PageTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lnn.util.LogUtil;

public class ImageFileUtil {


    /**
     * Writes JPEG at quality 100, then sends a hit (control name "png") with the size in
     * megabytes and the elapsed milliseconds.
     */
    public static String saveBitmapAsJpeg(Context context, String fileName, Bitmap bitmap) {
        // The timer starts before the write, so the reported time covers compressing, writing and
        // reading the file length.
        long st = System.currentTimeMillis();
        File file = saveBitmap(context, fileName, bitmap, Bitmap.CompressFormat.JPEG);
        double size = getFileSizeMb(file);
        long et = System.currentTimeMillis();

        PageTracker.HitBuilder hit = PageTracker.newCustomHit("FileUtil");
        hit.setControlName("png");
        hit.putProperty("size", String.valueOf(size));
        hit.putProperty("time", String.valueOf(et - st));
        hit.send2();

        return file.getAbsolutePath();
    }

    public static File saveBitmap(Context context, String fileName, Bitmap bitmap, Bitmap.CompressFormat ext) {
        return saveBitmap(context, fileName, bitmap, ext, 100);
    }

    public static File saveBitmap(Context context, String fileName, Bitmap bitmap, Bitmap.CompressFormat ext, int quality) {
        // The file always goes under the cache directory, and an existing file of the same name is
        // overwritten because the output stream truncates it.
        File file = new File(context.getCacheDir(), fileName);

        FileOutputStream fOut = null;
        try {
            file.createNewFile();
            fOut = new FileOutputStream(file);
            bitmap.compress(ext, quality, fOut);

        } catch (IOException e) {
            LogUtil.i("FIleUtil", e.getLocalizedMessage());
            PageTracker.HitBuilder hit = PageTracker.newCustomHit("MeldeNixTAG");
            hit.setControlName("saveFile");
            hit.putProperty("excep", Log.getStackTraceString(e));
            hit.send2();
        } finally {
            // the stream is still null when the file could not be created or opened
            if (fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    LogUtil.i("FIleUtil", e.getLocalizedMessage());
                    PageTracker.HitBuilder hit = PageTracker.newCustomHit("MeldeNixTAG");
                    hit.setControlName("saveFile");
                    hit.putProperty("excep", Log.getStackTraceString(e));
                    hit.send2();
                }
            }

        }
        // The File is returned even after an IOException, so the caller may receive a path to a
        // missing or incomplete file.
        return file;
    }

    public static double getFileSizeMb(File file) {
        // Bytes are divided by 1024 twice, so 2,097,152 bytes gives 2.0, and a missing file
        // reports 0 bytes and so 0.0.
        return file.length() / 1024.0 / 1024.0;
    }

    public static Bitmap scaleBitmap(Bitmap src, float maxEdgeLenth) {
        float srcW = src.getWidth();
        float srcH = src.getHeight();
        // The ratio comes from the shorter edge, which ends up equal to maxEdgeLenth. A 4000x3000
        // source with 1000 gives 1000/3000, about 0.333, so roughly 1333x1000, and a ratio above 1
        // enlarges the bitmap.
        float stretchRatio = srcW <= srcH ? maxEdgeLenth / srcW : maxEdgeLenth / srcH;
        Matrix matrix = new Matrix();
        matrix.setScale(stretchRatio, stretchRatio);
        return Bitmap.createBitmap(src, 0, 0, (int) srcW, (int) srcH, matrix, false);
    }
}
