package com.taobao.message.kit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Image file helpers: the format of a decoded image and re-encoding an image as JPEG. */
public class ImageUtil {

    /** The file type ("jpg", "png", "gif", "webp" ...) of the image decoded into options; "jpg" when unknown. */
    public static String getMimeType(BitmapFactory.Options options) {
        String mime = options == null ? null : options.outMimeType;
        if (TextUtils.isEmpty(mime)) {
            return "jpg";
        }
        String type = mime.substring(mime.lastIndexOf('/') + 1).toLowerCase();
        return "jpeg".equals(type) ? "jpg" : type;
    }

    /** Where the JPEG copy of an image goes: beside it, with a .jpg extension. */
    public static String ofConvertJpgPath(String path) {
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return (dot > slash ? path.substring(0, dot) : path) + "_conv.jpg";
    }

    /** Writes srcPath as a JPEG to destPath; recycles the decoded bitmap unless keepBitmap. */
    public static boolean convertToJpg(String srcPath, String destPath, boolean keepBitmap) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(destPath);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            MessageLog.e("ImageUtil", "convertToJpg " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (!keepBitmap) {
                bitmap.recycle();
            }
        }
    }
}
