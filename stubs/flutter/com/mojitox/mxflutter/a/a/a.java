// Stand-in for MXFlutter's (obfuscated) com.mojitox.mxflutter.a.a.a: loads the JS bundle scripts,
// from the app assets or from downloaded bundles in the app's files directory.
package com.mojitox.mxflutter.a.a;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class a {
    private static final String BUNDLE_DIR = "mxflutter_bundles";

    /** True when downloaded bundles exist, so scripts come from them instead of the assets. */
    public static boolean F(Context context) {
        File dir = new File(context.getFilesDir(), BUNDLE_DIR);
        String[] names = dir.list();
        return names != null && names.length > 0;
    }

    /** Reads the script at path from the assets; null when missing. */
    public static String a(Context context, String path, List<String> serviceBundles) {
        try {
            return read(context.getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads the script at path from the downloaded bundles; null when missing. */
    public static String c(Context context, String path, List<String> serviceBundles) {
        try {
            return read(new FileInputStream(new File(new File(context.getFilesDir(), BUNDLE_DIR), path)));
        } catch (IOException e) {
            return null;
        }
    }

    /** The script as it is run. */
    public static String c(Context context, String script, boolean isLocal) {
        return script;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
