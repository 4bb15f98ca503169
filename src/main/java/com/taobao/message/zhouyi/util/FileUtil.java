package com.taobao.message.zhouyi.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's asset files.
 */
public class FileUtil {
    /** The asset's text (UTF-8), or null when it cannot be read. */
    public static String readAsset(String fileName) {
        try (InputStream in = AppUtil.getApplication().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
