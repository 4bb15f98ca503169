// Stand-in for the Alibaba uploader SDK (sdk.uploader.api.UploadCallback, told how an upload task
// goes), in the exported names of the task and the error.
package sdk.uploader.api;

import com.uploader.export.ITaskResult;

public interface UploadCallback {
    void onStart(UploadRequest request);

    void onSuccess(UploadRequest request, ITaskResult result);

    void onWait(UploadRequest request);

    void onProgress(UploadRequest request, int progress);

    void onPause(UploadRequest request);

    void onResume(UploadRequest request);

    void onCancel(UploadRequest request);

    void onFailure(UploadRequest request, Logger2 error);
}
