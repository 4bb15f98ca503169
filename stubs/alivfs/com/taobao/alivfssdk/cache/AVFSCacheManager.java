/*
 * Stand-in for Taobao's AliVFS storage SDK (com.taobao.alivfssdk.cache): one cache per module name, kept in
 * a directory of the application's cache dir (AVFSCacheManager.setBaseDir may set another).
 */
package com.taobao.alivfssdk.cache;

import android.app.Application;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AVFSCacheManager {
    private static final AVFSCacheManager INSTANCE = new AVFSCacheManager();

    private final Map<String, AVFSCache> caches = new HashMap<>();
    private File baseDir;

    public static AVFSCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized AVFSCache cacheForModule(String module) {
        AVFSCache cache = caches.get(module);
        if (cache == null) {
            cache = new AVFSCache(new File(baseDir(), module));
            caches.put(module, cache);
        }
        return cache;
    }

    /** Puts the caches in another directory and forgets the open ones (for runs and tests). */
    public synchronized void setBaseDir(File dir) {
        baseDir = dir;
        caches.clear();
    }

    private File baseDir() {
        if (baseDir == null) {
            File root = null;
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    root = app.getCacheDir();
                }
            } catch (Exception ignored) {
            }
            if (root == null) {
                root = new File(System.getProperty("java.io.tmpdir"));
            }
            baseDir = new File(root, "avfs");
        }
        return baseDir;
    }
}
