package com.alibaba.poplayer.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers of the pop layer: weak references and the config files it keeps on disk.
 */
public class Utils {

    public static <T> T getObjectFromWeak(WeakReference<T> reference) {
        return reference == null ? null : reference.get();
    }

    /** Writes content (UTF-8) to path, making its folder; an empty path or null content writes nothing. */
    public static boolean saveStringToFile(String path, String content) {
        if (path == null || path.length() == 0 || content == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Throwable e) {
            PopLayerLog.dealException("Utils.saveStringToFile.error", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /** The file's content (UTF-8), or null when the path is empty or the file can't be read. */
    public static String getStringFromFile(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            PopLayerLog.dealException("Utils.getStringFromFile.error", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
