package com.alibaba.wireless.lst.share.utils;

import android.content.Context;

import java.io.File;

/**
 * Where shared images are kept before they are handed to a platform: "share_images" under the
 * app's external cache, or under its internal cache when there is no external storage.
 */
public class FileUtil {

    public static String getDefaultImageCacheFile(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, "share_images").getAbsolutePath();
    }
}
