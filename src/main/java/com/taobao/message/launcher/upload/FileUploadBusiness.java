package com.taobao.message.launcher.upload;

import com.taobao.message.kit.util.MessageLog;
import com.uploader.export.ITaskResult;

import java.util.HashMap;
import java.util.Map;

import d.v.a.b_2;
import d.v.a.f_2;
import d.v.a.g_2;
import d.v.a.h_2;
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
        f_2 task = new f_2() {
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
        h_2.a().uploadAsync(task, new b_2() {
            @Override
            public void onWait(f_2 info) {
            }

            @Override
            public void onStart(f_2 info) {
                listener.onStart();
            }

            @Override
            public void onResume(f_2 info) {
            }

            @Override
            public void onCancel(f_2 info) {
                listener.onError(ERR_TYPE_UPLOAD, "cancel", "cancel");
            }

            @Override
            public void onPause(f_2 info) {
            }

            @Override
            public void onSuccess(f_2 info, ITaskResult result) {
                UploadFileInfo fileInfo = new UploadFileInfo();
                fileInfo.setFilePath(filePath);
                fileInfo.setBizCode(bizCode);
                String url = result == null ? null : result.getFileUrl();
                listener.onFinish(fileInfo, url);
                listener.onFinish(url);
            }

            @Override
            public void onProgress(f_2 info, int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onFailure(f_2 info, g_2 error) {
                String code = error == null ? null : error.code;
                String msg = error == null ? null : error.info;
                MessageLog.e(TAG, "uploadFile error " + code + " " + msg);
                listener.onError(code, msg);
                listener.onError(ERR_TYPE_UPLOAD, code, msg);
            }
        }, null);
    }
}
