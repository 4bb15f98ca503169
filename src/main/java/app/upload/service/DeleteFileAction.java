/*
 * Deletes the compressed copy once its retry upload terminates; RetryUploadFunc attaches it
 * through doOnTerminate.
 */
package app.upload.service;

import java.io.File;

import rx.functions.Action0;

public class DeleteFileAction implements Action0 {

    public final String compressedPath;

    public DeleteFileAction(RetryUploadFunc tOuter, String compressedPath) {
        this.compressedPath = compressedPath;}

    @Override
    public void call() {
        new File(compressedPath).delete();
    }
}
