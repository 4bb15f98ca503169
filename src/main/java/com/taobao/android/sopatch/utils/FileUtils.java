package com.taobao.android.sopatch.utils;

import java.io.File;

public class FileUtils {

    /** The part after the last "/", e.g. "lib/arm64-v8a/libfoo.so" gives "libfoo.so". */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /** Moves the file onto the target, replacing what was there; false when it could not. */
    public static boolean moveFile2Target(File src, File target) {
        if (src == null || target == null || !src.exists()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (target.exists()) {
            target.delete();
        }
        return src.renameTo(target);
    }
}
