/*
 * Stores bitmaps as JPEG files in a size-limited disk LRU cache kept in a Pissarro folder under
 * the app cache directory, with each entry keyed by the MD5 of its source URL. The cache and its
 * directory live in static fields; checkDiskCacheInit opens them lazily and reopens them when the
 * cache is closed or the folder has vanished. syncStoreBitmap writes on the caller's thread.
 * clearCache, flushCache and closeCache each start a CacheAsyncTask that runs the matching
 * internal method in the background. The internal methods and syncStoreBitmap hold mLockObj, and
 * checkDiskCacheInit also locks the class.
 */
package com.taobao.android.pissarro.disk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.taobao.android.pissarro.util.MD5Utils;
import com.taobao.android.pissarro.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件缓存管理类
 */
public class DiskLruCacheHelper {

    /**
     * The cache is opened with one value per entry, so index 0 is the only file of each entry.
     */
    public static final int DISK_CACHE_INDEX = 0;
    /**
     * 默认磁盘缓存大小 30MB
     */
    public static final int DEFAULT_DISK_CACHE_SIZE = 30 * 1024 * 1024;
    /**
     * Stays null until the first store opens it, and is set back to null by closeCacheInternal.
     */
    public static DiskLruCache mDiskLruCache;
    public static final String DIR = "Pissarro";
    /**
     * Message codes passed to CacheAsyncTask to pick the background operation.
     */
    public static final int MESSAGE_CLEAR = 0;
    public static final int MESSAGE_FLUSH = 1;
    public static final int MESSAGE_CLOSE = 2;
    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    public static final int COMPRESS_QUALITY = 90;
    public static final String FILE_FORMAT = ".jpg";
    public static File mDiskCacheDir;
    /**
     * Serialises every read and write of mDiskLruCache in this class.
     */
    public static Object mLockObj = new Object();

    public static void clearCache() {
        CacheAsyncTask task = new CacheAsyncTask();
        task.execute(MESSAGE_CLEAR);
    }

    public static void flushCache() {
        CacheAsyncTask task = new CacheAsyncTask();
        task.execute(MESSAGE_FLUSH);
    }

    public static void closeCache() {
        CacheAsyncTask task = new CacheAsyncTask();
        task.execute(MESSAGE_CLOSE);
    }

    public static void clearCacheInternal() {
        synchronized (mLockObj) {
            // A cache that was never opened or is already closed is skipped rather than deleted.
            if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                try {
                    mDiskLruCache.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void flushCacheInternal() {
        synchronized (mLockObj) {
            if (mDiskLruCache != null) {
                try {
                    mDiskLruCache.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void closeCacheInternal() {
        synchronized (mLockObj) {
            if (mDiskLruCache != null) {
                try {
                    if (!mDiskLruCache.isClosed()) {
                        mDiskLruCache.close();
                        // Nulling the field makes the next checkDiskCacheInit open a fresh cache.
                        mDiskLruCache = null;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public static synchronized void checkDiskCacheInit(Context context) {
        // Because of short-circuiting, mDiskCacheDir is only read when an open cache exists, so it
        // was already set when that cache was opened. A folder removed from disk also forces a
        // reopen.
        if ((mDiskLruCache == null || mDiskLruCache.isClosed()) || !mDiskCacheDir.exists()) {
            mDiskCacheDir = getCacheDir(context);
            try {
                // The app version code, one value per entry, the 30 MB limit and the .jpg format
                // are passed to open. If open throws, mDiskLruCache keeps its old value.
                mDiskLruCache = DiskLruCache.open(
                        mDiskCacheDir, getAppVersion(context), 1, DEFAULT_DISK_CACHE_SIZE, FILE_FORMAT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static File getCacheDir(Context context) {
        return createNewFile(StorageUtils.getCacheDirectory(context), DIR);
    }

    public static File createNewFile(File baseFile, String detailFile) {
        File ret = new File(baseFile, detailFile);
        if (!ret.exists()) {
            // mkdirs also creates any missing parent folders.
            ret.mkdirs();
        }
        return ret;
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to 0 when the package lookup fails.
        return 0;
    }

    /**
     * 同步操作，返回存储文件路径
     */
    public static String syncStoreBitmap(Context context, Bitmap bitmap, String url) {
        synchronized (mLockObj) {
            checkDiskCacheInit(context);
            // Hashing the URL gives a fixed key, so storing the same URL again rewrites the same
            // entry.
            String key = MD5Utils.encrypt(url);
            DiskLruCache.Editor editor = null;
            OutputStream outputStream = null;
            try {
                editor = mDiskLruCache.edit(key);
                // A null editor means no edit could be started for this key, so nothing is
                // written.
                if (editor == null) {
                    return null;
                }
                outputStream = editor.newOutputStream(DISK_CACHE_INDEX);
                // When compression fails, the edit is aborted so no partial entry is committed.
                if (bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, outputStream)) {
                    editor.commit();
                } else {
                    editor.abort();
                    return null;
                }
                // The path is returned only after the editor was committed.
                File cacheFile = mDiskLruCache.getCacheFileByKey(key, DISK_CACHE_INDEX);
                return cacheFile.getAbsolutePath();
            } catch (Exception e) {
                if (editor != null) {
                    editor.abort();
                }
                e.printStackTrace();
            } finally {
                // The stream is closed on every path, including the early return after an aborted
                // compress.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }
            }
            return null;
        }
    }

    public static class CacheAsyncTask extends AsyncTask<Object, Void, Void> {
        @Override
        public Void doInBackground(Object... objects) {
            // objects[0] must be an Integer message code; any other code does nothing.
            int message = (int) objects[0];
            switch (message) {
                case MESSAGE_CLEAR:
                    clearCacheInternal();
                    break;
                case MESSAGE_CLOSE:
                    closeCacheInternal();
                    break;
                case MESSAGE_FLUSH:
                    flushCacheInternal();
                    break;
                default:
                    break;
            }
            return null;
        }
    }
}
