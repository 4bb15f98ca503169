/*
 * Reads a text file from the application's bundled assets into one string, using the application
 * obtained from AppContext to reach its AssetManager.
 */
package app.base.core.nav.asset;

import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.util3.AppContext;

public class AssetReader {

    /**
     * Returns an empty string for a null or empty path; on an IOException the trace is printed and
     * whatever was read before the failure is returned.
     */
    public static String readAsset(String path) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(path)) {
            try {
                AssetManager assets = AppContext.getApplication().getAssets();
                InputStreamReader r = new InputStreamReader(assets.open(path));
                BufferedReader reader = new BufferedReader(r, 1024);
                String line;
                // readLine strips line terminators and nothing is put back, so lines are joined
                // directly: an asset holding "a", newline, "b" yields "ab".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
