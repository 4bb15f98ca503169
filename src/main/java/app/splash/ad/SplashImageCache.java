/*
 * Keeps splash images as JPEG files in a folder under the app's files directory, one file per URL.
 * preload downloads an image through Phenix and writes the final bitmap to its path, while
 * loadDrawable only reads that file back. An ad image is therefore available only after a preload
 * has finished. Writes and reads share the static lock, so within the process a file is not read
 * while it is being written. getCachePath maps a URL to its file for preload, isCached and
 * loadBitmap.
 */
package app.splash.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SplashImageCache {
    public static final Object lock = new Object();

    public static void preload(final Context context, final String url) {
        // The URL is skipped when a file with its derived name already exists; the name carries
        // the whole URL's hash, so two URLs that end in the same file name keep separate entries.
        if (isCached(context, url)) return;

        Phenix.instance().load(url)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        // Intermediate events, such as a partial pass, are ignored so only the
                        // finished image is written.
                        if (event.getDrawable() != null && !event.isIntermediate()) {
                            BitmapDrawable drawable = event.getDrawable();
                            if (drawable != null) {
                                saveBitmap(drawable.getBitmap(), getCachePath(context, url));
                            }
                        }
                        return true;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        // Nothing is written on failure, so isCached stays false and a later
                        // preload tries the URL again.
                        return false;
                    }
                })
                .fetch();
    }

    public static void saveBitmap(Bitmap bitmap, String filepath) {
        writeJpeg(bitmap, filepath);
    }

    public static void writeJpeg(Bitmap bmp, String path) {
        if (bmp == null) return;
        synchronized (lock) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                // Quality 100 keeps the saved image as close to the decoded bitmap as JPEG allows;
                // JPEG has no alpha channel.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
        }
    }

    public static boolean isCached(Context context, String url) {
        String filepath = getCachePath(context, url);
        // Only existence is checked; a file that exists but cannot be decoded is found and removed
        // by loadBitmap.
        return new File(filepath).exists();
    }

    public static BitmapDrawable loadDrawable(Context context, String url) {
        Bitmap bitmap = loadBitmap(context, url);
        if (bitmap == null) {
            return null;
        }
        // A recycled bitmap cannot be drawn, so it is reported as absent.
        if (bitmap.isRecycled()) {
            return null;
        }

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap loadBitmap(Context context, String url) {
        // Guards the null URL that the parser can produce; getCachePath would otherwise call
        // hashCode on it.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        synchronized (lock) {
            FileInputStream stream = null;
            try {
                String path = getCachePath(context, url);
                File file = new File(path);
                if (!file.exists()) {
                    return null;
                }
                stream = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                // Deleting an undecodable file, such as one left empty by a failed write, makes
                // isCached false, so the next preload downloads the image again.
                if (bitmap == null) {
                    file.delete();
                }
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    public static String getCachePath(Context context, String url) {
        // mkdir creates only this one folder inside the files directory, which already exists.
        File dir = new File(context.getFilesDir() + File.separator + "lst_adv_splash_image");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // For a URL ending in /img/b.jpg?v=2, the name is the hex hashCode of the full URL, an
        // underscore, then b.jpg.
        String fileName = Integer.toHexString(url.hashCode()) + "_" + fileNameOf(url);
        return dir.getAbsolutePath() + File.separator + fileName;
    }

    public static String fileNameOf(String url) {
        // Keeps the last path segment before any query: the greedy prefix runs to the last slash
        // that is followed by characters other than / and ?, and the rest is dropped. A URL with
        // no slash is returned whole.
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }
}
