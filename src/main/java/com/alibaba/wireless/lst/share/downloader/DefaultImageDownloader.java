/*
 * Starts a direct image download by calling the listener's onStart, if a listener is given, and
 * then starting a DefaultImageDownLoadTask with the link, target directory and listener.
 */
package com.alibaba.wireless.lst.share.downloader;

public class DefaultImageDownloader extends AbsImageDownloader {

    @Override
    public void downloadDirectly(String link, String targetDir, IImageDownloader.OnImageDownloadListener onImageDownloadListener) {
        if (onImageDownloadListener != null) {
            onImageDownloadListener.onStart();
        }
        new DefaultImageDownLoadTask(link, targetDir, onImageDownloadListener).start();
    }
}
