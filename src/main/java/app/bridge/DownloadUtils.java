/*
 * Wraps two file-producing jobs as RxJava 1 Observables that run on the computation scheduler and
 * deliver a single file path on the Android main thread. Nothing runs until subscription, and each
 * subscription repeats the work.
 */
package app.bridge;

import android.content.Context;
import android.util.Base64;

import anetwork.channel.download.DownloadManager;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadUtils {

    public static Observable<String> writeBase64ToFile(final String base64, final String path) {
        return Observable.fromCallable(new Callable<String>() {

            @Override
            public String call() throws Exception {
                BufferedOutputStream bos = null;
                try {
                    // The whole payload is decoded into memory before writing. Malformed Base64
                    // makes Base64.decode throw IllegalArgumentException, which reaches the
                    // subscriber's onError.
                    byte[] data = Base64.decode(base64, Base64.DEFAULT);
                    // FileOutputStream truncates any existing file at path, and the parent
                    // directory must already exist.
                    bos = new BufferedOutputStream(new FileOutputStream(path));
                    bos.write(data);
                    bos.flush();
                }
                finally {
                    if (bos != null) IoUtils2.closeQuietly(bos);
                }
                return path;
            }
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<String> downloadFile(final Context context, final String url, final String localDir, final String fileName) {
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(final Subscriber<? super String> subscriber) {
                try {
                    // DownloadManager's private context field is set by reflection to the
                    // application context before enqueueing. If this fails, the error is only
                    // printed and the download is still attempted.
                    Field contextField = DownloadManager.class.getDeclaredField("context");
                    contextField.setAccessible(true);
                    contextField.set(DownloadManager.getInstance(), context.getApplicationContext());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // On success the saved path is emitted and the stream completes. On failure it
                // ends with a RuntimeException carrying the manager's message. Progress callbacks
                // are ignored.
                DownloadManager.getInstance().enqueue(url, localDir, fileName, new DownloadManager.DownloadListener() {

                    @Override
                    public void onFail(int i, int i1, String s) {
                        subscriber.onError(new RuntimeException(s));
                    }

                    @Override
                    public void onProgress(int i, long l, long l1) {}

                    @Override
                    public void onSuccess(int i, String filePath) {
                        subscriber.onNext(filePath);
                        subscriber.onCompleted();
                    }
                });
            }
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread());
    }
}
