/*
 * Wraps a callback-based image uploader and a key request in RxJava Observables. The main path
 * starts in requestOssKeyAndUrl, which asks the server for an object key and display URL for a
 * timestamped file name. uploadImage zips that reply with the local path and flat-maps into
 * uploadFileResult, which starts the upload and emits the (displayUrl, key) pair once on success.
 * uploadBitmap adds a step before this, saving a scaled bitmap as a JPEG file and uploading that
 * path. The progress variants emit Integer progress values and then the result pair, all typed as
 * Object.
 */
package app.meldenix.upload;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.ShelfImageUploader;
import com.alibaba.wireless.lst.snapshelf.takephoto.TakePhotoWithGyroscopeActivity;

import app.meldenix.api.MeldeNixRequests;
import app.meldenix.file.ImageFileUtil;
import app.shelf.repo.ShelfManager;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ShelfUploadRx {
    /**
     * Raw-typed pass-through to uploadFileResult.
     */
    public static Observable uploadFile(String fName, final JSONObject osskeyAndUrl, final String bizKey) {
        return uploadFileResult(fName, osskeyAndUrl, bizKey);
    }

    /**
     * Raw-typed pass-through to uploadFileProgress.
     */
    public static Observable uploadFileWithProgress(String fName, final JSONObject osskeyAndUrl, final String bizKey) {
        return uploadFileProgress(fName, osskeyAndUrl, bizKey);
    }

    /**
     * On success this emits one (displayUrl, key) pair and completes; on failure it emits an
     * error. The create action runs again for each subscriber, so each subscription starts its own
     * upload.
     */
    public static Observable<Pair<String, String>> uploadFileResult(final String fName, final JSONObject osskeyAndUrl, final String bizKey) {
        // With BackpressureMode.NONE the emitter neither buffers nor drops values for a slow
        // consumer.
        return Observable.create(new Action1<Emitter<Pair<String, String>>>() {
            @Override
            public void call(final Emitter<Pair<String, String>> emitter) {
                Map<String, String> params = new HashMap<>();
                // The reply names the form field under keyFieldName and its value under key; for
                // example {keyFieldName: "k", key: "a/b.jpg"} yields params {k=a/b.jpg} for the
                // uploader.
                String keyFieldName = osskeyAndUrl.getString("keyFieldName");
                String ossKey = osskeyAndUrl.getString("key");
                params.put(keyFieldName, ossKey);
                ShelfImageUploader.getInstance().uploadFile(fName, new ShelfImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String s, String s1) {
                        // The pair is built from the server reply read before the upload; the
                        // uploader's own callback arguments are ignored.
                        String url = osskeyAndUrl.getString("displayUrl");
                        String osskey = osskeyAndUrl.getString("key");
                        emitter.onNext(new Pair<>(url, osskey));
                        emitter.onCompleted();
                    }

                    @Override
                    public void onProgress(int i) {
                    }

                    @Override
                    public void onError() {

                        // The uploader gives no detail, so every failure surfaces as the same
                        // generic exception.
                        emitter.onError(new Exception("upload error"));
                    }

                }, bizKey, params);
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Subscribers must check value types: each Integer is a progress update and the final
     * Pair<String, String> is the result.
     */
    public static Observable<Object> uploadFileProgress(final String fName, final JSONObject osskeyAndUrl, final String bizKey) {
        return Observable.create(new Action1<Emitter<Object>>() {
            @Override
            public void call(final Emitter<Object> emitter) {
                Map<String, String> params = new HashMap<>();
                String keyFieldName = osskeyAndUrl.getString("keyFieldName");
                String ossKey = osskeyAndUrl.getString("key");
                params.put(keyFieldName, ossKey);
                ShelfImageUploader.getInstance().uploadFile(fName, new ShelfImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String s, String s1) {
                        String url = osskeyAndUrl.getString("displayUrl");
                        String osskey = osskeyAndUrl.getString("key");
                        emitter.onNext(new Pair<>(url, osskey));
                        emitter.onCompleted();
                    }

                    @Override
                    public void onProgress(int i) {
                        // Progress values pass through as the uploader reports them, before the
                        // result pair.
                        emitter.onNext(i);
                    }

                    @Override
                    public void onError() {

                        emitter.onError(new Exception("upload error"));
                    }
                }, bizKey, params);
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * zipWith pairs the single path with the single key reply, so at most one upload runs; if the
     * key request fails, the error passes through and no upload starts.
     */
    public static Observable<Pair<String, String>> uploadImage(final String fName, final String bizKey, String fileSufix) {
        return
                Observable
                        .just(fName)
                        .zipWith(requestOssKeyAndUrl(bizKey, fileSufix), new Func2<String, JSONObject, Pair<String, JSONObject>>() {
                            @Override
                            public Pair<String, JSONObject> call(String s, JSONObject jsonObject) {
                                return new Pair<String, JSONObject>(s, jsonObject);
                            }
                        })
                        .flatMap(new Func1<Pair<String, JSONObject>, Observable<Pair<String, String>>>() {
                            @Override
                            public Observable<Pair<String, String>> call(Pair<String, JSONObject> stringJSONObjectPair) {
                                // The key reply is observed on the main thread, so this flatMap,
                                // and with it the start of the upload, runs there.
                                return ShelfUploadRx.uploadFile(stringJSONObjectPair.first, stringJSONObjectPair.second, bizKey);
                            }
                        })
                ;
    }

    /**
     * Fixes the suffix sent with the key request to jpg.
     */
    public static Observable<Pair<String, String>> uploadImageJpg(String fName, String bizKey) {
        return uploadImage(fName, bizKey, "jpg");
    }


    public static Observable<Object> uploadImageWithProgress(final String fName, final String bizKey, String fileSufix) {
        return
                Observable
                        .just(fName)
                        .zipWith(requestOssKeyAndUrl(bizKey, fileSufix), new Func2<String, JSONObject, Pair<String, JSONObject>>() {
                            @Override
                            public Pair<String, JSONObject> call(String s, JSONObject jsonObject) {
                                return new Pair<String, JSONObject>(s, jsonObject);
                            }
                        })
                        .flatMap(new Func1<Pair<String, JSONObject>, Observable<Object>>() {
                            @Override
                            public Observable<Object> call(Pair<String, JSONObject> stringJSONObjectPair) {
                                // Passes the captured fName, which is the same path held in the
                                // pair's first value.
                                return ShelfUploadRx.uploadFileWithProgress(fName, stringJSONObjectPair.second, bizKey);
                            }
                        });
    }

    /**
     * No subscribeOn is applied here, so the scaling and the file write run on the subscribing
     * thread.
     */
    public static Observable<Pair<String, String>> uploadBitmap(final Bitmap bitmap, final int quality, final String bizKey) {
        return
                Observable.create(new Action1<Emitter<String>>() {
                    // Emits the path returned by saveBitmapAsJpeg; quality is passed to
                    // scaleBitmap, and the file is named after the current time in milliseconds.
                    @Override
                    public void call(Emitter<String> emitter) {
                        //将位图保存为文件
                        emitter.onNext(ImageFileUtil
                                .saveBitmapAsJpeg(ShelfManager.getInstance().getContext(), System.currentTimeMillis() + ".jpg", ImageFileUtil.scaleBitmap(bitmap, quality)));
                        emitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.NONE)
                        .flatMap(new Func1<String, Observable<Pair<String, String>>>() {

                            @Override
                            public Observable<Pair<String, String>> call(String s) {
                                // The saved JPEG path goes through the normal key-request and
                                // upload chain with a jpg suffix.
                                return ShelfUploadRx.uploadImageJpg(s, bizKey);
                            }
                        });
    }

    @NonNull
    public static Observable<JSONObject> requestOssKeyAndUrl(String bizKey, String fileSufix) {
        TakePhotoWithGyroscopeActivity.GenerateOsskeyAndUrlRequest param = new TakePhotoWithGyroscopeActivity.GenerateOsskeyAndUrlRequest();
        param.bizKey = bizKey;
        // The file name is the current time in milliseconds plus the suffix; a clock of 12345 ms
        // with suffix "png" gives "12345.png".
        param.fileName = String.format("%s.%s", String.valueOf(System.currentTimeMillis()), fileSufix);
        // The request runs on the io scheduler and its reply is delivered on the main thread.
        return MeldeNixRequests.requestOssKey(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
