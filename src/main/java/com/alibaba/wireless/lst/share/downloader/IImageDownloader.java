package com.alibaba.wireless.lst.share.downloader;

import android.content.Context;

/**
 * Fetches a shared image into a local directory before it is handed to a share platform. The
 * listener hears onStart, then onSuccess with the local file path or onFailed with the reason,
 * on the main thread.
 */
public interface IImageDownloader {

    interface OnImageDownloadListener {
        void onStart();

        void onSuccess(String key);

        void onFailed(String error);
    }

    void download(Context context, String link, String targetDir, OnImageDownloadListener onImageDownloadListener);

    void downloadDirectly(String link, String targetDir, OnImageDownloadListener onImageDownloadListener);
}
