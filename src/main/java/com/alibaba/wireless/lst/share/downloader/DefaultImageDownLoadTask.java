package com.alibaba.wireless.lst.share.downloader;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wireless.lst.share.utils.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One image fetch on its own thread: the link is written to a temporary file in the target
 * directory, renamed to its final name when complete, and the result goes to the listener on the
 * main thread.
 */
public class DefaultImageDownLoadTask extends Thread {
    public final String link;
    public final String targetDir;
    public final IImageDownloader.OnImageDownloadListener listener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DefaultImageDownLoadTask(String link, String targetDir, IImageDownloader.OnImageDownloadListener listener) {
        super("share-image-download");
        this.link = link;
        this.targetDir = targetDir;
        this.listener = listener;
    }

    @Override
    public void run() {
        File dir = new File(targetDir);
        File target = new File(dir, AbsImageDownloader.getFileName(link));
        File temp = new File(dir, target.getName() + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot create " + targetDir);
            }
            connection = (HttpURLConnection) new URL(link).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http " + code);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            IOUtil.copyLarge(in, out);
            IOUtil.closeQuietly(out);
            out = null;
            if (!temp.renameTo(target)) {
                throw new IllegalStateException("cannot write " + target.getAbsolutePath());
            }
            deliver(target.getAbsolutePath(), null);
        } catch (Exception e) {
            temp.delete();
            deliver(null, String.valueOf(e.getMessage()));
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public final void deliver(final String path, final String error) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (path != null) {
                    listener.onSuccess(path);
                } else {
                    listener.onFailed(error);
                }
            }
        });
    }
}
