/*
 * Stores string values on disk by key through the AVFS file cache of one named module, sized when
 * the instance is built. A static probe records whether the AVFS classes load, and the constructor
 * refuses to run without them. Every read or write first checks that probe and the cache handle,
 * then swallows any exception, so failures become no-ops, false or null.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule.impl;

import androidx.annotation.Nullable;

import com.alibaba.android.prefetchx.plugin.jsmodule.PXJConfig;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IDiskCache;
import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;

/**
 * 阿里 AVFS 存储
 */
public final class AVFSDiskCacheImpl implements IDiskCache {

    public static final String MODULE_NAME = "AliSourcing_Weex_Cache_Manager";
    //缓存总容量20M
    public static final Long    LIMIT_SIZE = 20 * 1024 * 1024L;

    /**
     * Set once by the static block below; false when the cache manager class cannot be loaded,
     * which makes the constructor throw.
     */
    public static boolean isAVFSExists = true;

    /**
     * Null when the manager returns no cache for the module, and then every method returns early.
     */
    public final IAVFSCache mFileCache;

    static {
        try {
            Class.forName("com.taobao.alivfssdk.cache.AVFSCacheManager");
        } catch (ClassNotFoundException e) {
            isAVFSExists = false;
        }
    }

    public AVFSDiskCacheImpl() {
        if(!isAVFSExists) {
            throw new RuntimeException("AVFSDiskCacheImpl: AVFS SDK not found");
        }

        // The module cache gets a memory cap from PXJConfig.MAX_MEMORY and a disk cap of 20 × 1024
        // × 1024 = 20,971,520 bytes before its file cache is taken.
        AVFSCache cache = AVFSCacheManager.getInstance().cacheForModule(MODULE_NAME);
        if (cache != null) {
            AVFSCacheConfig config = new AVFSCacheConfig();
            config.fileMemMaxSize = PXJConfig.MAX_MEMORY;
            config.limitSize = LIMIT_SIZE;
            cache.moduleConfig(config);
            mFileCache = cache.getFileCache();
        }else {
            mFileCache = null;
        }
    }

    private boolean isEnvironmentValid() {
        return isAVFSExists && mFileCache != null;
    }

    @Override public void clear() {
        if(!isEnvironmentValid()) {
            return;
        }

        try {
            mFileCache.removeAllObject();
        }catch (Exception e) {

        }
    }

    @Override public void clearMemCache() {
        if(!isEnvironmentValid()) {
            return;
        }

        try {
            mFileCache.clearMemCache();
        }catch (Exception e) {

        }
    }

    @Override public boolean containObjectFortKey(String key) {
        if(!isEnvironmentValid()) {
            return false;
        }

        try {
            return mFileCache.containObjectForKey(key);
        }catch (Exception e) {
            return false;
        }
    }

    @Nullable @Override public String get(String key) {
        if(!isEnvironmentValid()) {
            return null;
        }

        try {
            // Reads the value back as a String, so a missing key and a failed read both give null.
            return mFileCache.objectForKey(key, String.class);
        }catch (Exception e) {
            return null;
        }
    }

    @Override public void put(String key, String s) {
        if(!isEnvironmentValid()) {
            return;
        }

        try {
            mFileCache.setObjectForKey(key, s);
        }catch (Exception e) {

        }

    }
}
