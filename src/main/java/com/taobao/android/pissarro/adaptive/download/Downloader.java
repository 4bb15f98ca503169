package com.taobao.android.pissarro.adaptive.download;

import android.content.Context;

import com.taobao.android.pissarro.util.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files (sticker lists and the like) into the app's cache, one file per url, on a
 * background thread; a url already downloaded is served from its cache file.
 */
public class Downloader {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    /** The cache file a url is kept in, whether or not it has been downloaded yet. */
    public File getCacheFile(Options options) {
        Context context = options.getContext();
        File dir = new File(context.getCacheDir(), "pissarro_download");
        dir.mkdirs();
        return new File(dir, MD5Utils.encrypt(options.getUrl()));
    }

    public void download(final Options options, final DownloadListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File target = getCacheFile(options);
                if (target.exists()) {
                    listener.onDownloadFinish(options.getUrl(), target.getPath());
                    return;
                }
                File part = new File(target.getPath() + ".part");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(options.getUrl()).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        listener.onDownloadError(options.getUrl(), "http " + conn.getResponseCode());
                        return;
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                    if (!part.renameTo(target)) {
                        listener.onDownloadError(options.getUrl(), "cannot keep " + target);
                        return;
                    }
                    listener.onDownloadFinish(options.getUrl(), target.getPath());
                } catch (Exception e) {
                    part.delete();
                    listener.onDownloadError(options.getUrl(), String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
