/*
 * Prepares a photo for upload and starts uploads. compressForUpload decodes the file and rights it
 * by its EXIF orientation. It then writes a JPEG of at most about 500000 bytes into an "mmc_rf"
 * folder under the external cache and reports the new and original paths through the callback.
 * uploadAsync2 wraps the upload details in UploadParams and passes them to the uploader SDK with a
 * Handler for the calling thread.
 */
package app.photo.upload2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.uploader.export.ITaskListener;
import com.uploader.export.UploaderCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUploader2 {

    /**
     * Only rotates and compresses into a local cache file; nothing is sent over the network. Both
     * outcomes are reported synchronously through the callback.
     */
    public static void compressForUpload(Context context, String fileNamePrefix, final String path, final ImageUploadCallback callback) {
        // The same failure message covers a missing path and an undecodable file.
        if (TextUtils.isEmpty(path)) {
            callback.onFail("拍照获取图片失败");
            return;
        }
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) {
            callback.onFail("拍照获取图片失败");
            return;
        }
        //获取图片旋转角度
        int degree = readExifRotation(path);
        if (degree != 0) {
            src = rotateBitmap(degree, src);
        }
        //文件缓存
        File cacheDir = new File(context.getExternalCacheDir() + File.separator + "mmc_rf");
        if (!cacheDir.exists()) {
            // mkdir creates only the last folder and its result is ignored.
            cacheDir.mkdir();
        }

        // The name is prefix, underscore, current millis: prefix "id" at 1234 ms gives
        // "id_1234.jpg".
        final File cacheFile = new File(cacheDir, fileNamePrefix + "_" + System.currentTimeMillis() + ".jpg");
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try {
            //文件压缩
            compressToFile(src, 500000, Bitmap.CompressFormat.JPEG, cacheFile);
        } catch (Exception e) {
            callback.onFail("图片压缩失败");
            return;
        }
        callback.onUploaded(cacheFile.getPath(), path);
    }

    public interface ImageUploadCallback {
        void onUploaded(String path, String originPath);
        void onFail(String msg);
    }

    /**
     * Returns 90, 180 or 270 for the matching EXIF tags. Any other orientation, including mirrored
     * ones, and any unreadable file give 0.
     */
    public static int readExifRotation(String path) {
        int rotateDegree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return rotateDegree;
        }
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotateDegree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotateDegree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotateDegree = 270;
                break;
        }
        return rotateDegree;
    }

    /**
     * Returns a new rotated bitmap; filtering is on so the rotated pixels are smoothed.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap src) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    /**
     * Tries qualities 50, 30, 10, 9 … 1 until the output is at most maxSize bytes; at quality 1 it
     * stops even if still too large. Write errors are logged and rethrown as a RuntimeException.
     */
    public static void compressToFile(Bitmap src, int maxSize, Bitmap.CompressFormat format, File cacheFile) {
        int quality = 50;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        src.compress(format, quality, os);
        // lower the quality step by step until the output fits maxSize
        while (os.toByteArray().length > maxSize) {
            // Reset so each attempt's size is measured alone instead of appended to the previous
            // output.
            os.reset();
            src.compress(format, quality, os);
            if (quality == 1) {
                break;
            }
            if (quality <= 20) {
                quality--;
            } else {
                quality -= 20;
            }
        }
        try {
            // The stream is closed in finally even if the write fails.
            FileOutputStream fos = new FileOutputStream(cacheFile);
            try {
                fos.write(os.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends the file at filePath as it is; callers pass a path such as the cache file from
     * compressForUpload.
     */
    public static void uploadAsync2(String fileNamePrefix, String filePath, String bizType, String folder, ITaskListener callback) {
        final UploadParams uploadParams = new UploadParams(fileNamePrefix, filePath, bizType, folder);

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        UploaderCreator.get().uploadAsync(uploadParams, callback, new Handler());
    }
}
