package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.api.WVCamera;

import rx.Observable;
import rx.Subscriber;

/**
 * Each subscription takes the oldest queued upload and runs it; repeat() in WVCameraExt
 * resubscribes for the next one.
 */
public class UploadObservable implements Observable.OnSubscribe<Object> {

    private final WVCameraExt ext;

    public UploadObservable(WVCameraExt ext) {
        this.ext = ext;
    }

    // a finished or failed upload completes this round, any other event is passed on
    public final void emitEvent(Subscriber subscriber, String event) {
        switch (event) {
            case WVCameraExt.EVENT_UPLOAD_SUCCESS:
            case WVCameraExt.EVENT_UPLOAD_FAIL:
                subscriber.onCompleted();
                break;
            default:
                subscriber.onNext(null);
                break;
        }
    }

    public static void forwardEvent(UploadObservable uploadObservable, Subscriber subscriber, String event) {
        uploadObservable.emitEvent(subscriber, event);
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {
        WVCamera.UploadParams uploadParams;
        synchronized (ext) {
            if (ext.uploadRequestList.isEmpty()) {
                // The drain ends here, under the plugin's lock, so the next doUpload starts a new one.
                ext.upLoadSub = null;
                // Ending with an error rather than completing stops the repeat loop; WVCameraExt
                // ignores this exception type.
                subscriber.onError(new IllegalStateException("list is empty"));
                return;
            }

            // Removed before the upload starts, so a failed upload is not retried.
            uploadParams = ext.uploadRequestList.remove(0);
        }
        ext.uploadService.doUpload(uploadParams, new UploadCallback(this, ext.mCallback, subscriber));
    }
}
