package com.taobao.message.kit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Thumbnails of local images: their size and a compressed copy on disk. */
public class ThumbnailUtils {

    /** Longest side of a thumbnail. */
    public static final int MAX_SIDE = 1280;

    /** Width and height scaled down (keeping the ratio) so that the longest side is at most MAX_SIDE. */
    public static int[] calculateThumailSize(int width, int height) {
        int longest = Math.max(width, height);
        if (longest <= MAX_SIDE || longest <= 0) {
            return new int[]{width, height};
        }
        float scale = (float) MAX_SIDE / longest;
        return new int[]{Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale))};
    }

    /**
     * Writes a compressed, scaled-down copy of srcPath to destPath (options holds the image's bounds,
     * as decoded by the caller) and returns destPath; returns srcPath when it cannot be decoded or
     * written. keepSize writes the copy at full size.
     */
    public static String getThumailFile(String srcPath, String destPath, BitmapFactory.Options options, boolean keepSize) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return srcPath;
        }
        int width = options != null ? options.outWidth : 0;
        int height = options != null ? options.outHeight : 0;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        if (!keepSize && width > 0 && height > 0) {
            int sample = 1;
            while (Math.max(width, height) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            decode.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, decode);
        if (bitmap == null) {
            return srcPath;
        }
        FileOutputStream out = null;
        try {
            File dest = new File(destPath);
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            out = new FileOutputStream(dest);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                return srcPath;
            }
            return destPath;
        } catch (IOException e) {
            MessageLog.e("ThumbnailUtils", "getThumailFile " + e);
            return srcPath;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            bitmap.recycle();
        }
    }
}
