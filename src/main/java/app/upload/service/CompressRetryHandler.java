/*
 * Decides whether a failed upload gets a compressed second attempt, acting as the
 * onErrorResumeNext handler in ImageUploadClient. A size-limit failure makes it compress the
 * source image to a sibling file and pass that path to RetryUploadFunc, which reads fileType and
 * bizType back from this handler. Every other error is passed on unchanged.
 */
package app.upload.service;

import com.alibaba.wireless.lst.common.uploader.UploadException;

import java.io.IOException;
import java.util.concurrent.Callable;

import app.base.feature.common.media.compress.ImageCompressor;
import app.upload.result.ResultBox;
import rx.Observable;
import rx.functions.Func1;

public final class CompressRetryHandler implements Func1<Throwable, Observable<? extends ResultBox<String>>> {

    public final String filePath;
    public final String fileType;
    public final String bizType;

    public CompressRetryHandler(String filePath, String fileType, String bizType) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.bizType = bizType;
    }

    public Observable<? extends ResultBox<String>> call(Throwable t) {
        UploadException ue = null;
        if (t instanceof UploadException) {
            ue = (UploadException) t;
        }
        // Only an UploadException qualifies, so the IOException for a missing file and the
        // cancellation error fall through to the else branch. The match is either subcode 20012 or
        // FILE_SIZE_EXCEED in the message.
        if (ue != null &&
                ("20012".equals(ue.subcode) || t.getMessage().contains("FILE_SIZE_EXCEED"))) {
            // fromCallable defers compression until the resumed stream is subscribed. A false
            // return from compress becomes an IOException error rather than a retry.
            return Observable.fromCallable(new Callable<String>() {
                                               @Override
                                               public String call() throws Exception {
                                                   // The copy's path comes from the source path: a.jpg
                                                   // becomes a.jpg_compressed. A second size failure on
                                                   // that copy reaches the subscriber as it is.
                                                   String compressedPath = filePath + "_compressed";
                                                   if (!ImageCompressor.compress(filePath, compressedPath)) {
                                                       throw new IOException("failed to compress");
                                                   }
                                                   return compressedPath;
                                               }
                                           }
                    ).flatMap(new RetryUploadFunc(CompressRetryHandler.this));
        } else {
            return Observable.error(t);
        }
    }


}
