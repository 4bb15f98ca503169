package com.taobao.android.lstpltscansdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSearchUtils {

    /** A picture saved on the device for upload. */
    public static class LocalImage {
        public final String path;
        public final int width;
        public final int height;

        public LocalImage(String path, int width, int height) {
            this.path = path;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Saves the bitmap as a JPEG in the app's cache directory; the path is null when it can't be
     * written.
     */
    public static LocalImage getLocalImage(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), "pltscan");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "search_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.wf("ImageSearchUtils", "save image failed: %s", e.getMessage());
            return new LocalImage(null, bitmap.getWidth(), bitmap.getHeight());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return new LocalImage(file.getAbsolutePath(), bitmap.getWidth(), bitmap.getHeight());
    }
}
