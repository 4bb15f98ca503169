/*
 * Performs the retry step for CompressRetryHandler. Given the compressed path, it starts an upload
 * task with the owner's fileType and bizType and forwards callbacks through ImageUploadClient's
 * callback bridge, so the subscriber sees the same ResultBox sequence as on a first attempt.
 */
package app.upload.service;

import com.uploader.export.UploaderCreator;

import app.upload.result.ResultBox;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class RetryUploadFunc implements Func1<String, Observable<ResultBox<String>>> {

    public final CompressRetryHandler owner;

    public RetryUploadFunc(CompressRetryHandler owner) {
        this.owner = owner;
    }

    @Override
    public Observable<ResultBox<String>> call(final String compressedPath) {
        // Uploads the compressed copy once, without a further compression on failure, then deletes
        // it when that upload completes or fails.
        return Observable.create(new Observable.OnSubscribe<ResultBox<String>>() {
            @Override
            public void call(Subscriber<? super ResultBox<String>> subscriber) {
                // A new upload starts for each subscription to this observable.
                UploaderCreator.get().uploadAsync(ImageUploadClient.createTask(compressedPath, owner.fileType, owner.bizType),
                        ImageUploadClient.createCallback(subscriber), null);
            }
        }).doOnTerminate(new DeleteFileAction(RetryUploadFunc.this, compressedPath));
    }
}
