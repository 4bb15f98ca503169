/*
 * Stores images keyed by URL as JPEG files under files/lst_refresh_background_image, naming each
 * file by DeviceUtil.md5 of the URL. On a miss, cacheImage loads the URL through the Phenix loader
 * and writes the final bitmap. getCachedBitmap and getCachedDrawable read it back and delete files
 * that fail to decode. Writes and reads hold one shared lock, so within the process a read never
 * overlaps a write.
 */
package app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import app.util4.DeviceUtil;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Caches downloaded images as JPEG files under files/lst_refresh_background_image.
 */
public class BitmapFileCache {

    /**
     * Guards both writeJpeg and getCachedBitmap; isCached checks only for the file's existence and
     * does not take it.
     */
    public static final Object cacheLock = new Object();

    public static void saveBitmap(Bitmap bitmap, String path) {
        writeJpeg(bitmap, path);
    }

    /**
     * path must be a full file path such as getCachePath returns. A null bitmap is ignored, and
     * open failures are printed, not thrown.
     */
    public static void writeJpeg(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        synchronized (cacheLock) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    public static void cacheImage(final Context context, final String fileName) {
        // The existence check and the load are not atomic, so two calls for an uncached URL both
        // fetch; their writes to the same path run one after the other under the lock.
        if (isCached(context, fileName)) {
            return;
        }
        Phenix.instance().load(fileName)
            .succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    // Skips progressive intermediate frames, so only the final decoded image is
                    // written, at JPEG quality 100.
                    if (event.getDrawable() == null || event.isIntermediate()) {
                        return true;
                    }
                    BitmapDrawable drawable = event.getDrawable();
                    if (drawable != null) {
                        saveBitmap(drawable.getBitmap(), getCachePath(context, fileName));
                    }
                    return true;
                }
            })
            .failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    return false;
                }
            })
            .fetch();
    }

    public static boolean isCached(Context context, String fileName) {
        String path = getCachePath(context, fileName);
        File file = new File(path);
        return file.exists();
    }

    public static BitmapDrawable getCachedDrawable(Context context, String fileName) {
        Bitmap bitmap = getCachedBitmap(context, fileName);
        if (bitmap == null) {
            return null;
        }
        if (bitmap.isRecycled()) {
            return null;
        }
        // A recycled bitmap yields null rather than a drawable that could not be drawn.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap getCachedBitmap(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        synchronized (cacheLock) {
            FileInputStream fileInputStream = null;
            try {
                String path = getCachePath(context, fileName);
                File file = new File(path);
                if (!file.exists()) {
                    return null;
                }
                fileInputStream = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
                // An undecodable file is deleted, so isCached turns false and a later cacheImage
                // fetches the image again.
                if (bitmap == null) {
                    file.delete();
                }
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }

    public static String getCachePath(Context context, String url) {
        // Creates the cache directory on first use; one mkdir is enough because getFilesDir
        // already exists.
        String fileDir = context.getFilesDir() + File.separator + "lst_refresh_background_image";
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdir();
        }
        return fileDir + File.separator + DeviceUtil.md5(url);
    }

    public static String fileNameOf(String url) {
        // Keeps the last path segment without its query: "a/b/pic.png?x=1" gives "pic.png". A URL
        // with no slash does not match and comes back unchanged.
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }

}
