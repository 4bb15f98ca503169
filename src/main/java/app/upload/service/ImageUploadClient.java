/*
 * Wraps the uploader's callback-based async upload in RxJava streams. uploadOrCompress starts one
 * upload per subscription and turns task callbacks into ResultBox emissions through buildCallback.
 * On a size failure it resumes with CompressRetryHandler's compressed retry, and uploadFileUrl
 * then keeps only the final URL. Two pieces of static state are shared. One is defaultBizType,
 * which UploadBootstrap.initialize sets and which must be in place before a task without a biz
 * type is read. The other is an optional listener that is told about failures and cancellations.
 */
package app.upload.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.common.uploader.UploadException;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import app.upload.result.ResultBox;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageUploadClient {

    public static String defaultBizType;
    public static UploadListener listener;
    public interface UploadListener {
        void reportError(String filePath, String errorCode, String errorType, String errorMessage);
    }
    public static UploadListener getListener() {
        return listener;
    }
    public static void setListener(UploadListener listener) {
        ImageUploadClient.listener = listener;
    }

    public static IUploaderTask buildTask(final @NonNull String filePath,
                                final @NonNull String fileType,
                                final @Nullable String bizType) {
        return new IUploaderTask() {
            @Override public String getFilePath() {
                return filePath;
            }
            @Override public String getFileType() {
                return fileType;
            }
            @Override public String getBizType() {
                // Resolved each time the uploader asks, so null and empty bizType both fall back
                // to whatever defaultBizType holds at that moment.
                return TextUtils.isEmpty(bizType) ? defaultBizType : bizType;
            }
            @Override public Map<String, String> getMetaInfo() {
                return null;
            }
        };
    }

    public static IUploaderTask createTask(String filePath, String fileType, String bizType) {
        return buildTask(filePath, fileType, bizType);
    }

    /**
     * Bridges uploader events to the subscriber: progress becomes a null-valued box, success
     * becomes the file URL followed by completion, and failure and cancel become errors. Resume,
     * pause and wait produce nothing.
     */
    public static ITaskListener buildCallback(final @NonNull Subscriber<? super ResultBox<String>> subscriber) {
        return new ITaskListener() {
            @Override
            public void onStart(IUploaderTask uploadInfo) {
                subscriber.onStart();
            }
            @Override
            public void onProgress(IUploaderTask uploadInfo, int progress) {
                // The progress number is dropped; the box only signals activity, and uploadFileUrl
                // filters it out.
                subscriber.onNext(new ResultBox<String>(null));
            }
            @Override
            public void onSuccess(IUploaderTask uploadInfo, ITaskResult uploadTaskResult) {
                subscriber.onNext(new ResultBox<String>(uploadTaskResult.getFileUrl()));
                subscriber.onCompleted();
            }
            @Override
            public void onFailure(IUploaderTask uploadInfo, TaskError uploadError) {
                // The UploadException carries info, code and subcode so CompressRetryHandler can
                // test the subcode. The subscriber is told before the listener, which gets code
                // and subcode joined by a comma and space.
                subscriber.onError(
                        new UploadException(uploadError.info, uploadError.code, uploadError.subcode));
                if(listener != null){
                    listener.reportError(uploadInfo.getFilePath(), uploadError.code + ", " + uploadError.subcode,
                            "onFailure", uploadError.info);
                }
            }
            @Override
            public void onCancel(IUploaderTask uploadInfo) {
                // A plain RuntimeException never matches the size check, so a cancelled upload is
                // not retried with compression.
                subscriber.onError(new RuntimeException("cancelled"));
                if(listener != null){
                    listener.reportError(uploadInfo.getFilePath(), "",
                            "onCancel", "");
                }
            }
            @Override public void onResume(IUploaderTask uploadInfo) { }
            @Override public void onPause(IUploaderTask uploadInfo) { }
            @Override public void onWait(IUploaderTask uploadInfo) { }
        };
    }

    public static ITaskListener createCallback(Subscriber subscriber) {
        return buildCallback(subscriber);
    }

    public static Observable<ResultBox<String>> uploadOrCompress(
            final @NonNull String filePath, final @NonNull String fileType, String bizType) {
        // Each subscription starts a fresh upload, and the existence check runs on the io
        // scheduler. onBackpressureLatest keeps only the newest box when the consumer lags, so
        // intermediate progress boxes may be dropped. Results arrive on the Android main thread.
        return Observable.create(new Observable.OnSubscribe<ResultBox<String>>() {
            @Override
            public void call(final Subscriber<? super ResultBox<String>> subscriber) {
                // This IOException is not an UploadException, so a missing file is never
                // compressed.
                if (!new File(filePath).exists()) {
                    subscriber.onError(new IOException(String.format("%s not exist", filePath)));
                    return;
                }
                UploaderCreator.get().uploadAsync(createTask(filePath, fileType, bizType),
                        createCallback(subscriber), null);
            }
        })
        .onErrorResumeNext(
                new CompressRetryHandler(filePath, fileType, bizType)
        )
        .onBackpressureLatest()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<String> uploadFile(@NonNull String filePath,
                                                @NonNull String fileType) {
        // A null bizType means the task reports defaultBizType.
        return uploadFileUrl(filePath, fileType, null);
    }

    public static Observable<String> uploadFileUrl(@NonNull String filePath,
                                                   @NonNull String fileType, @Nullable String bizType) {
        // Progress boxes have a null value and are dropped, so the stream emits one URL and
        // completes, or it fails. A success with a null URL would complete without emitting.
        return uploadOrCompress(filePath, fileType, bizType)
                .filter(new Func1<ResultBox<String>, Boolean>() {
                    public Boolean call(ResultBox<String> resultBox) { return resultBox.getValue() != null; }})
                .map(new Func1<ResultBox<String>, String>() {
                    public String call(ResultBox<String> resultBox) { return resultBox.getValue(); }})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



}
