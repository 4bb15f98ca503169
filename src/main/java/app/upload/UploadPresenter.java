/*
 * Uploads one image at a time through UploadService and relays progress, failure and success to a
 * listener on the main thread. Starting an upload cancels any running one, and cancel stops the
 * current one without calling the listener.
 */
package app.upload;

import com.alibaba.wireless.lst.rtc.model.UploadImageModel;

import lst.rtc.call.UploadService;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Desc: 上传图片
 */
public class UploadPresenter {

    public UploadListener listener;

    public UploadPresenter(UploadListener listener) {
        this.listener = listener;
    }

    public Subscription subscription;

    public final void unsubscribe() {
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Cleared even when already unsubscribed, so the field never keeps a finished upload.
        subscription = null;
    }

    public void upload(final String path, String scene, String accountId, String bizCode) {
        // Progress 0 is reported on the caller's thread before the request starts.
        listener.onUploading(0);
        unsubscribe();
        subscription = UploadService.getInstance().uploadImage(path, scene, accountId, bizCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadImageModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure reports the path and ends the stream, so no success follows.
                        listener.onUploadFailed(path);
                    }

                    @Override
                    public void onNext(UploadImageModel uploadImageModel) {
                        if (null == uploadImageModel) {
                            return;
                        }
                        // Success needs both a non-null ossModel and progress 100; progress 100
                        // without ossModel reports onUploading(100) instead.
                        if (null != uploadImageModel.ossModel && uploadImageModel.progress == 100) {
                            listener.onUploadSuccess(path);
                        } else {
                            listener.onUploading(uploadImageModel.progress);
                        }
                    }
                });
    }

    public void cancel() {
        unsubscribe();
    }
}
