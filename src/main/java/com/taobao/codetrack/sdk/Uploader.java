/*
 * Hands log files to an IUploaderManager for asynchronous upload. A request copies the path,
 * business type, remote directory and file name out of an UploadFileInfo, and on run wraps them in
 * an upload task that the manager sends, reporting progress to the given listener.
 */
package com.taobao.codetrack.sdk;

import android.support.annotation.NonNull;

import com.uploader.export.ITaskListener;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;

import java.util.HashMap;
import java.util.Map;

class Uploader {
    private static volatile Uploader instance;

    /**
     * Runnable form of a single upload, so a caller can queue it on any executor or thread.
     */
    private static class AsyncUploadRequest implements Runnable {
        private String filePath;
        private String bizType;
        private String ossFileDir;
        private String ossFileName;
        private ITaskListener taskListener;
        private IUploaderManager uploaderManager;

        /**
         * Copies the request's values at construction, so later changes to that UploadFileInfo do
         * not affect this upload.
         */
        AsyncUploadRequest(@NonNull UploadFileInfo request, IUploaderManager uploaderManager, ITaskListener listener) {
            filePath = request.getFilePath();
            bizType = request.getBizType();
            ossFileDir = request.getFileDir();
            ossFileName = request.getFileName();
            this.uploaderManager = uploaderManager;
            taskListener = listener;
        }

        @Override
        public void run() {
            // Directory and file name travel only as the "path" and "filename" meta entries, and
            // every upload is typed ".log" whatever the source file.
            IUploaderTask fileInfo = new IUploaderTask() {
                @Override
                public Map<String, String> getMetaInfo() {
                    Map<String, String> map = new HashMap<>();
                    map.put("filename", ossFileName);
                    map.put("path", ossFileDir);
                    return map;
                }

                @Override
                public String getFileType() {
                    return ".log";
                }

                @NonNull
                @Override
                public String getBizType() {
                    return bizType;
                }

                @NonNull
                @Override
                public String getFilePath() {
                    return filePath;
                }
            };

            // The third argument is passed as null; results reach the caller only through
            // taskListener.
            uploaderManager.uploadAsync(fileInfo, taskListener, null);
        }
    }
}
