// Stand-in for the UC web view SDK (com.uc.webview.export) over android.webkit: told when the page starts a download.
package com.uc.webview.export;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
