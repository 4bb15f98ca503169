package d.c.f.nav.asset;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.util3.AppContext;
import util.concurrent.IoUtils;

/**
 * Reads a file bundled in the app's assets as UTF-8 text.
 */
public class AssetReader {

    /**
     * Null when there is no application yet or the asset cannot be read.
     */
    public static String readAsset(String fileName) {
        if (AppContext.getApplication() == null || fileName == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = AppContext.getApplication().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.close(in);
        }
    }
}
