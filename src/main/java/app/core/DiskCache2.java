/*
 * Two-level string cache: a memory LruCache in front of a DiskLruCache stored in an easy subfolder
 * of the app's cache directory. get checks memory first and falls back to disk, copying disk hits
 * into memory. put writes both levels and also records value.hashCode() in a SharedPreferences
 * file named after the key, which getStoredHash reads back. If the directory cannot be created or
 * opened, diskCache stays null and only the memory level works.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.LruCache;

import app.util3.DiskLruCache;
import app.holder.AppHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class DiskCache2 {

    /**
     * Zero also means no hash stored, so a value whose hashCode is 0 reads back the same as a
     * missing one.
     */
    public static final int defaultHash = 0;

    public DiskLruCache diskCache;

    public static DiskCache2 instance;

    /**
     * sizeOf counts characters, so 90000 is a total character budget across all cached strings,
     * not an entry count.
     */
    public final LruCache<String, String> memoryCache = new LruCache<String, String>(90000) {
        @Override
        public int sizeOf(String key, String value) {
            return value == null ? 0 : value.length();
        }
    };

    public static DiskCache2 getInstance() {
        if(instance == null) {
            instance = new DiskCache2();
        }
        return instance;
    }

    /**
     * Creates the directory if it is missing and opens the disk cache there; if creating or
     * opening fails, diskCache is left null, and every reader and writer checks for that.
     */
    public DiskCache2() {
        final File cacheDir = getCacheDirectory();
        if(cacheDir !=null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (cacheDir !=null && cacheDir.exists()) {
            try {
                diskCache = DiskLruCache.open(cacheDir, 1, 1, 1024 * 1024);
            } catch (IOException e) {
                diskCache = null;
            }
        } else {
            diskCache = null;
        }
    }


    /**
     * 从磁盘读取，读到后写入内存缓存
     */
    public final String loadFromDisk(String key) {
        // Every failure path (no disk cache, missing entry, null stream, any exception) yields an
        // empty string, never null, and only a non-empty result is copied into memory.
        String ret = "";
        if (diskCache == null) {
            ret = "";
        } else {
            try {
                DiskLruCache.Snapshot2 snapshot = diskCache.get(key);

                if (snapshot == null) {
                    ret = "";
                } else {

                    InputStream inputStream = snapshot.getInputStream(0);

                    if (inputStream == null) {
                        ret =  "";
                    } else {

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();

                        byte[] buffer = new byte[1024];
                        int len = 0;

                        try {
                            while ( (len = inputStream.read(buffer)) != -1 ) {
                                bos.write(buffer, 0, len);
                            }

                            // Decodes with the platform default charset, the same one put uses to
                            // encode.
                            ret =  bos.toString(Charset.defaultCharset().name());
                        } finally {
                            try {
                                inputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }

                }

            } catch (Exception e) {
                ret = "";
            }
        }
        if (!TextUtils.isEmpty(ret)) {
            memoryCache.put(key,ret);
        }
        return ret;
    }

    /**
     * Unlike get, a memory miss here returns null and does not fall back to disk.
     */
    public String getFromMemory(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        } else {
            return memoryCache.get(key);
        }
    }

    public String get(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        } else {
            String cache = memoryCache.get(key);
            // An empty string in memory counts as a miss; put and putMemory never store one.
            if (TextUtils.isEmpty(cache)) {
                return loadFromDisk(key);
            } else {
                return cache;
            }
        }
    }

    /**
     * Reads the hash that put recorded in the per-key SharedPreferences file; an empty key or a
     * missing entry gives defaultHash.
     */
    public int getStoredHash(String key) {
        if (TextUtils.isEmpty(key)) {
            return defaultHash;
        } else {
            SharedPreferences preferences = AppHolder.getApplication().getSharedPreferences(key, Context.MODE_PRIVATE);
            int hash;
            if (preferences != null
                    && (hash = preferences.getInt("hash", defaultHash)) != defaultHash) {
                return hash;
            } else {
                return defaultHash;
            }
        }
    }

    /**
     * 只存内存缓存
     */
    public void putMemory(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        memoryCache.put(key,value);
    }

    /**
     * Ignores an empty key or value. Memory is updated first, so it holds the new value even if
     * the disk write fails.
     */
    public void put(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        // 更新内存
        memoryCache.put(key, value);

        // Each key gets its own SharedPreferences file, named after the key, that holds only the
        // hash.
        SharedPreferences preferences = AppHolder.getApplication().getSharedPreferences(key, Context.MODE_PRIVATE);

        if (preferences != null) {
            preferences.edit().putInt("hash", value.hashCode()).apply();
        }

        if (diskCache != null) {
            DiskLruCache.Editor editor = null;
            OutputStream outputStream = null;
            try {
                editor = diskCache.edit(key);
                if (editor != null) {
                    outputStream = editor.newOutputStream(0);
                    if (outputStream != null) {
                        // commit runs only after a successful write; any exception aborts the edit
                        // instead.
                        outputStream.write(value.getBytes(Charset.defaultCharset()));
                        editor.commit();
                    }
                }
            } catch (Exception e) {
                try {
                    if (editor != null) {
                        editor.abort();
                    }
                } catch (IOException ignored) {
                }
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    // Flush runs on success and failure alike, but it sits in the same try as
                    // close, so an IOException from close skips it.
                    diskCache.flush();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 获取本地的sd卡存储空间，缓存属性目录
     */
    public final File getCacheDirectory() {
        File ret;
        // Uses the external cache when external storage is mounted or not removable, otherwise the
        // internal cache; both get an easy subfolder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            ret = new File(AppHolder.getApplication().getExternalCacheDir(), "easy");
        } else {
            ret = new File(AppHolder.getApplication().getCacheDir(), "easy");
        }
        return ret;
    }

}
