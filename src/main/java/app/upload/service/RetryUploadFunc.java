package app.upload.service;

import app.upload.result.ResultBox;

import rx.Observable;
import rx.functions.Func1;

public class RetryUploadFunc implements Func1<String, Observable<ResultBox<String>>> {

    public final CompressRetryHandler owner;

    public RetryUploadFunc(CompressRetryHandler owner) {
        this.owner = owner;
    }

    @Override
    public Observable<ResultBox<String>> call(final String compressedPath) {
        // Uploads the compressed copy through the same pipeline, then deletes it when that upload
        // completes or fails.
        return ImageUploadClient.uploadOrCompress(compressedPath, owner.fileType, owner.bizType)
                .doOnTerminate(new DeleteFileAction(RetryUploadFunc.this, compressedPath));
    }
}
