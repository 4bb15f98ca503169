// Stand-in for the Alibaba uploader SDK (com.uploader.export.ITaskListener): told how an upload task goes.
package com.uploader.export;

public interface ITaskListener {
    void onWait(IUploaderTask info);

    void onStart(IUploaderTask info);

    void onResume(IUploaderTask info);

    void onCancel(IUploaderTask info);

    void onPause(IUploaderTask info);

    void onSuccess(IUploaderTask info, ITaskResult result);

    void onProgress(IUploaderTask info, int progress);

    void onFailure(IUploaderTask info, TaskError error);
}
