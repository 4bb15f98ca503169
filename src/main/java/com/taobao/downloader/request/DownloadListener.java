package com.taobao.downloader.request;

/**
 * Told about each file of a request as it finishes or fails, and once when the whole request ends.
 */
public interface DownloadListener {
    void onDownloadError(String url, int errorCode, String errorMsg);

    void onDownloadFinish(String url, String filePath);

    void onDownloadProgress(int progress);

    void onDownloadStateChange(String url, boolean isDownloading);

    void onFinish(boolean isAllSuccess);

    void onNetworkLimit(int currentStatus, Param param, NetworkLimitCallback callback);

    /**
     * Answers whether a request held back by the network limit may go on.
     */
    interface NetworkLimitCallback {
    }
}
