/*
 * Fetches the sticker mapping, a JSON list of items with id, description and URL, and hands it to
 * an OnMappingCallback on the main thread. A cached copy in the downloader's cache file is reused
 * while the stored download time is at most six hours old, and it is read on a private
 * single-thread executor. Otherwise the cache file is deleted and the mapping is downloaded again.
 * Parsing happens inside the posted main-thread task, which also stores the result in mMapping.
 */
package com.taobao.android.pissarro.album;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.adaptive.download.DownloadListener;
import com.taobao.android.pissarro.adaptive.download.Downloader;
import com.taobao.android.pissarro.adaptive.download.Options;
import com.taobao.android.pissarro.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StickerMappingLoader {

    public static final String MAPPING_URL = "https://static.example/app/sticker/config/mapping.js";

    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, six hours, counted from the timestamp written when a
     * download finishes.
     */
    public static final long CACHE_VALIDITY_INTERVAL = 6 * 60 * 60 * 1000;
    public static final String CHARTSET_NAME = "UTF-8";

    /**
     * Preference key holding the time of the last finished mapping download, in milliseconds since
     * the epoch.
     */
    public static final String KEY_TIMESTAMP = "timestamp";

    public Handler mHandler;

    public Executor mExecutor;

    public Context mContext;
    public Downloader mDownloader;
    public SharedPreferences mSharedPreferences;

    public Mapping mMapping;

    public StickerMappingLoader(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        // One thread per loader, used only to read the cached file off the main thread.
        mExecutor = Executors.newSingleThreadExecutor();

        mContext = context;
        mDownloader = Pissarro.getDownloader();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    public void start(final OnMappingCallback callback) {
        Options options = new Options();
        options.setUrl(MAPPING_URL);
        options.setContext(mContext);

        long timestamp = mSharedPreferences.getLong(KEY_TIMESTAMP, 0l);
        // With no stored timestamp the default 0 makes the difference the whole current epoch
        // time, far above six hours, so the first start always downloads. A copy written 5 hours
        // ago passes; one written 7 hours ago does not.
        boolean validate = System.currentTimeMillis() - timestamp <= CACHE_VALIDITY_INTERVAL;

        final File mappingFile = mDownloader.getCacheFile(options);
        // The cache is used only when the file exists and the timestamp is fresh; a fresh
        // timestamp with a missing file still downloads.
        if (mappingFile.exists() && validate) {

            //try load cache
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String content = FileUtils.readFile(mappingFile, CHARTSET_NAME);
                        // readFile gives null instead of throwing when the file cannot be read.
                        if (content == null) {
                            throw new IOException("cannot read " + mappingFile);
                        }
                        runOnMainThread(content, callback);
                    } catch (Exception e) {
                        // If the cache cannot be read, the file is deleted and the failure callback
                        // fires for this call. The next start() downloads again.
                        FileUtils.deleteFile(mappingFile);
                        failOnMainThread(e.getMessage(), callback);
                    }
                }
            });

        } else {
            //delete cache file
            FileUtils.deleteFile(mappingFile);

            mDownloader.download(options, new DownloadListener() {

                @Override
                public void onDownloadError(String url, String error) {
                    failOnMainThread(error, callback);
                }

                @Override
                public void onDownloadFinish(String url, final String cachePath) {
                    // The timestamp is written synchronously with commit before the content is
                    // read, so the six-hour window starts when the download completes.
                    mSharedPreferences.edit().putLong(KEY_TIMESTAMP, System.currentTimeMillis()).commit();

                    String content = FileUtils.readFile(new File(cachePath), CHARTSET_NAME);
                    runOnMainThread(content, callback);
                }
            });
        }

    }

    private void runOnMainThread(final String content, final OnMappingCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The parsed mapping replaces mMapping before the callback receives it.
                mMapping = JSON.parseObject(content, Mapping.class);
                callback.onMappingSuccess(mMapping);
            }
        });
    }

    private void failOnMainThread(final String error, final OnMappingCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMappingFailed(error);
            }
        });
    }

    public static interface OnMappingCallback {

        public void onMappingFailed(String error);

        public void onMappingSuccess(Mapping mapping);
    }

    public static class Mapping implements Serializable {

        public List<MappingItem> mapping;

        @Override
        public String toString() {
            return "Mapping{" +
                    "mapping=" + mapping +
                    '}';
        }
    }

    public static class MappingItem implements Serializable {

        public String id;
        public String desc;
        public String url;

        @Override
        public String toString() {
            return "MappingItem{" +
                    "id='" + id + '\'' +
                    ", desc='" + desc + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
