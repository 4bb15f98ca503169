/*
 * Reads a text resource by URL through the shared downloader. If the downloader's cache file for
 * the URL exists, it is read on a static single-thread executor with no age check; otherwise the
 * URL is downloaded and the downloaded file is read. In both cases the text and the URL are posted
 * to a TextDownloadListener on the main thread, and a download error posts onFail instead.
 */
package com.taobao.android.pissarro.album;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.adaptive.download.DownloadListener;
import com.taobao.android.pissarro.adaptive.download.Downloader;
import com.taobao.android.pissarro.adaptive.download.Options;
import com.taobao.android.pissarro.util.FileUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TextDownloader {

    /**
     * Static, so every TextDownloader instance queues its cache reads on this one thread, one
     * after another.
     */
    public static Executor mExecutor = Executors.newSingleThreadExecutor();

    public Context mContext;

    public Downloader mDownloader;

    public Handler mHandler;

    public TextDownloader(Context context) {
        mHandler = new Handler(Looper.getMainLooper());

        mContext = context;
        mDownloader = Pissarro.getDownloader();
    }

    public void download(String url, TextDownloadListener listener) {
        // Falls back to the platform default charset name when the caller gives none.
        download(url, Charset.defaultCharset().name(), listener);
    }

    public void download(final String url, final String charsetName, final TextDownloadListener listener) {
        Options options = new Options(url, mContext);

        final File cacheFile = mDownloader.getCacheFile(options);
        if(cacheFile.exists()) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String result = FileUtils.readFile(cacheFile, charsetName);
                    successRunOnMain(url, result, listener);
                }
            });
        } else {
            mDownloader.download(options, new DownloadListener() {
                @Override
                public void onDownloadFinish(String url, String cachePath) {
                    // Reads the file at the path the downloader reports, in the caller's charset,
                    // on whatever thread delivers the finish event.
                    String result = FileUtils.readFile(new File(cachePath), charsetName);
                    successRunOnMain(url, result, listener);
                }

                @Override
                public void onDownloadError(String url, String msg) {
                    failRunOnMain(msg, listener);
                }
            });
        }
    }

    private void failRunOnMain(final String msg, final TextDownloadListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(msg);
            }
        });
    }

    private void successRunOnMain(final String url, final String result, final TextDownloadListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(url, result);
            }
        });
    }



    public interface TextDownloadListener {

        void onFail(String msg);

        void onFinish(String url, String text);

    }

}
