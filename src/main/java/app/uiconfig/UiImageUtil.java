/*
 * Caches remote UI images as files in app storage and loads images as Bitmaps. cacheImage maps a
 * URL to a file path with cachePath and starts a background download. isLocalReady and toLocalUri
 * check that path, and accept asset and file URIs as they are. loadBitmap decodes from a file or
 * an asset and deletes a cached file that fails to decode, so it can be fetched again. Downloads
 * are fire and forget: their outcome reaches only an empty subscriber.
 */
package app.uiconfig;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import app.log.Logger2;
import app.util3.AppContext;
import app.bridge.IoUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import okio.BufferedSink;
import okio.Okio;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UiImageUtil {
    /**
     * Writes to a ".tmp" file and renames it into place, so the final path never holds a partial
     * file; isLocalReady only checks whether the file exists.
     */
    public static void downloadFile(final String url, final String targetFilePathName) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                BufferedSink sink = null;
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();
                    Response execute = client.newCall(request).execute();
                    // A non-success status closes the body and ends the stream with an error.
                    if (!execute.isSuccessful()) {
                        execute.body().close();
                        throw new IOException("Unexpected response code " + execute.code());
                    }

                    File destination = new File(targetFilePathName);
                    File destinationParentFile = destination.getParentFile();
                    // Creates the cache directory when it is missing; the result of mkdirs is not
                    // checked.
                    destinationParentFile.mkdirs();

                    File temp = new File(targetFilePathName + ".tmp");
                    sink = Okio.buffer(Okio.sink(temp));
                    sink.writeAll(execute.body().source());
                    // Closing before the rename flushes every buffered byte into the file; the
                    // finally block covers the error paths.
                    sink.close();
                    if (!temp.renameTo(destination)) {
                        temp.delete();
                        throw new IOException("Could not move downloaded file into place");
                    }

                } catch (IOException e) {
                    Logger2.logError(UiImageUtil.class, "", e);
                    subscriber.onError(e);
                    return;
                } catch (IllegalStateException e) {
                    Logger2.logError(UiImageUtil.class, "", e);
                    subscriber.onError(e);
                    return;
                } finally {
                    if (sink != null) {
                        IoUtils2.closeQuietly(sink);
                    }
                }
                subscriber.onCompleted();
            }

        })
                .subscribeOn(Schedulers.io())//后台线程取数据
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object result) {
                    }
                });
    }

    /**
     * Asset and file URIs come back unchanged. An http(s) URL becomes the file URI of its cached
     * copy once that file exists; in every other case the result is null.
     */
    public static String toLocalUri(String imageUrl) {
        if (imageUrl.startsWith("asset://")) {
            return imageUrl;
        }

        // 获取本地路径
        if (imageUrl.startsWith("file:/")) {
            return imageUrl;
        }

        if (imageUrl.startsWith("http")) {
            String localPathName = cachePath(imageUrl);
            File localFile = new File(localPathName);
            if (localFile.exists()) {
                return localFile.toURI().toString();
            }
        }

        return null;
    }

    public static String fileNameOf(String imageUrl) {
        return imageUrl.replaceFirst(".*/([^/?]+).*", "$1");
    }

    /**
     * Assets always count as ready, a file URI is ready if the file exists, and an http(s) URL is
     * ready once its cachePath file exists. Anything else, including an empty string, is not
     * ready.
     */
    public static boolean isLocalReady(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }

        if (imageUrl.startsWith("asset://")) {
            return true;
        }

        if (imageUrl.startsWith("file://")) {
            File file = new File(URI.create(imageUrl));
            if (file.exists()) {
                return true;
            }
            return false;
        }

        //http:
        if (imageUrl.startsWith("http")) {
            String localPathName = cachePath(imageUrl);
            File localFile = new File(localPathName);
            if (localFile.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does not check for an existing file; the callers in TabConfigManager check isLocalReady
     * first.
     */
    public static void cacheImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        String localFilePathName = cachePath(imageUrl);
        downloadFile(imageUrl, localFilePathName);
    }

    /**
     * Only URIs that toLocalUri resolves to a local file or asset are handled; an http URL with no
     * cached copy is ignored.
     */
    public static void deleteCached(String fileUri) {
        String localUri = toLocalUri(fileUri);
        if (localUri == null) {
            return;
        }

        File file = new File(URI.create(localUri));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The hex hash of the full URL is prefixed to the file name, so the same file name under
     * different URLs maps to different files. Example: hash 0x1a2b and "icon.png" give
     * "1a2b_icon.png".
     */
    public static String cachePath(String imageUrl) {
        return AppContext.getApplication().getFilesDir() + "lst_ui_image" + File.separator
                + Integer.toHexString(imageUrl.hashCode()) + "_" + fileNameOf(imageUrl);
    }

    public static Bitmap loadBitmap(Context context, String imagePath) {
        Bitmap bmpDefaultPic = null;

        String localUri = toLocalUri(imagePath);

        if (localUri == null) {
            return null;
        }

        ContentResolver cr = context.getContentResolver();
        InputStream inputStream = null;

        // A failed decode, either a null bitmap or an exception, deletes the cached file, so
        // isLocalReady reports false and the next cacheImage call downloads it again.
        if (localUri.startsWith("file")) {
            FileInputStream input = null;
            try {

                File file = new File(URI.create(localUri));
                input = new FileInputStream(file);
                bmpDefaultPic = BitmapFactory.decodeStream(input);

                if (bmpDefaultPic == null) {
                    deleteCached(localUri);
                }
            } catch (Exception e) {
                e.printStackTrace();

                deleteCached(localUri);
            } finally {
                if (input != null) {
                    IoUtils2.closeQuietly(input);
                }
            }
        } else if (localUri.startsWith("asset")) {
            try {
                Uri uri = Uri.parse(localUri);

                inputStream = context.getAssets().open(uri.getLastPathSegment());

                bmpDefaultPic = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    IoUtils2.closeQuietly(inputStream);
                }
            }
        }

        // Null when the image is not local or could not be decoded.
        return bmpDefaultPic;
    }
}
