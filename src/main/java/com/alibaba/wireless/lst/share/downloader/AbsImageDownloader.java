package com.alibaba.wireless.lst.share.downloader;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Answers from the target directory when the image was fetched before (one file per link, named
 * by getFileName), otherwise leaves the fetch to downloadDirectly.
 */
public abstract class AbsImageDownloader implements IImageDownloader {

    @Override
    public void download(Context context, String link, String targetDir, OnImageDownloadListener onImageDownloadListener) {
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(targetDir)) {
            if (onImageDownloadListener != null) {
                onImageDownloadListener.onFailed("empty link or directory");
            }
            return;
        }
        File cached = new File(targetDir, getFileName(link));
        if (cached.isFile() && cached.length() > 0) {
            if (onImageDownloadListener != null) {
                onImageDownloadListener.onSuccess(cached.getAbsolutePath());
            }
            return;
        }
        downloadDirectly(link, targetDir, onImageDownloadListener);
    }

    /**
     * The link's hash, with the extension of its last path segment when it has one of up to four
     * letters, e.g. "https://x/a/b.png?w=1" -> "<hash>.png".
     */
    public static String getFileName(String link) {
        String name = Integer.toHexString(link.hashCode());
        String path = link;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot > slash && path.length() - dot - 1 > 0 && path.length() - dot - 1 <= 4) {
            name += path.substring(dot);
        }
        return name;
    }
}
