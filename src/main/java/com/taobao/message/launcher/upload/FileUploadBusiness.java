package com.taobao.message.launcher.upload;

import com.taobao.message.kit.util.MessageLog;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * Uploads one file of the message SDK to a storage project (the older path of TaoFileSyncProvider)
 * through the app's uploader, and tells the MTOP-style upload listener how it goes: start,
 * progress, the finished file with its URL, or the error.
 */
public class FileUploadBusiness {
    public static final String TAG = "FileUploadBusiness";
    public static final String ERR_TYPE_UPLOAD = "upload";

    public void uploadFile(final String bizCode, final String filePath, final FileUploadBaseListener listener) {
        IUploaderTask task = new IUploaderTask() {
            @Override
            public String getBizType() {
                return bizCode;
            }

            @Override
            public String getFilePath() {
                return filePath;
            }

            @Override
            public String getFileType() {
                int dot = filePath == null ? -1 : filePath.lastIndexOf('.');
                return dot < 0 ? "" : filePath.substring(dot + 1);
            }

            @Override
            public Map<String, String> getMetaInfo() {
                return new HashMap<>();
            }
        };
        UploaderCreator.get().uploadAsync(task, new ITaskListener() {
            @Override
            public void onWait(IUploaderTask info) {
            }

            @Override
            public void onStart(IUploaderTask info) {
                listener.onStart();
            }

            @Override
            public void onResume(IUploaderTask info) {
            }

            @Override
            public void onCancel(IUploaderTask info) {
                listener.onError(ERR_TYPE_UPLOAD, "cancel", "cancel");
            }

            @Override
            public void onPause(IUploaderTask info) {
            }

            @Override
            public void onSuccess(IUploaderTask info, ITaskResult result) {
                UploadFileInfo fileInfo = new UploadFileInfo();
                fileInfo.setFilePath(filePath);
                fileInfo.setBizCode(bizCode);
                String url = result == null ? null : result.getFileUrl();
                listener.onFinish(fileInfo, url);
                listener.onFinish(url);
            }

            @Override
            public void onProgress(IUploaderTask info, int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onFailure(IUploaderTask info, TaskError error) {
                String code = error == null ? null : error.code;
                String msg = error == null ? null : error.info;
                MessageLog.e(TAG, "uploadFile error " + code + " " + msg);
                listener.onError(code, msg);
                listener.onError(ERR_TYPE_UPLOAD, code, msg);
            }
        }, null);
    }
}
