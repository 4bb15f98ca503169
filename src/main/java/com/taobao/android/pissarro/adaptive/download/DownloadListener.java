package com.taobao.android.pissarro.adaptive.download;

/**
 * Told where a downloaded file was kept, or why the download failed.
 */
public interface DownloadListener {

    void onDownloadFinish(String url, String cachePath);

    void onDownloadError(String url, String msg);
}
