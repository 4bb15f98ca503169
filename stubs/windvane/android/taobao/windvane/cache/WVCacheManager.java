// Stand-in for the WindVane web container SDK (android.taobao.windvane.cache.WVCacheManager): files cached under the app's cache directory.
package android.taobao.windvane.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

public class WVCacheManager {
    private static final WVCacheManager INSTANCE = new WVCacheManager();
    private File baseDir;

    public static WVCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (context != null) {
            baseDir = new File(context.getCacheDir(), "wvcache");
        }
    }

    public synchronized String getCacheDir(boolean image) {
        if (baseDir == null) {
            return null;
        }
        File dir = new File(baseDir, image ? "images" : "files");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public boolean writeToFile(WVFileInfo info, byte[] data) {
        String dir = getCacheDir(true);
        if (dir == null || info == null || info.fileName == null || data == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, info.fileName))) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
