package com.taobao.message.kit.cache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the kit's cache groups and the named caches in each, and the local directory of each
 * group and name under {@link CacheConfig#DISK_BASE}.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private static class Group {
        final int type;
        final int maxSize;
        final long expire;

        Group(int type, int maxSize, long expire) {
            this.type = type;
            this.maxSize = maxSize;
            this.expire = expire;
        }
    }

    private final Map<String, Group> mGroups = new HashMap<>();
    private final Map<String, Cache<?, ?>> mCaches = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** Declares a group once; later calls for the same group keep the first settings. */
    public synchronized void initGroup(String group, int type, int maxSize, long expire) {
        if (!mGroups.containsKey(group)) {
            mGroups.put(group, new Group(type, maxSize, expire));
        }
    }

    /** Creates the named cache of a group unless it exists already. */
    public synchronized void createIfNotExist(String name, String group, int type, int maxSize, long expire) {
        String key = key(name, group);
        if (!mCaches.containsKey(key)) {
            mCaches.put(key, new Cache<>(name, group, type, maxSize, expire));
        }
    }

    /**
     * The named cache of a group; when only the group was declared, the cache is created with the
     * group's settings; null when neither exists.
     */
    @SuppressWarnings("unchecked")
    public synchronized <K, V> Cache<K, V> loadCache(String name, String group) {
        Cache<?, ?> cache = mCaches.get(key(name, group));
        if (cache == null) {
            Group g = mGroups.get(group);
            if (g == null) {
                return null;
            }
            cache = new Cache<>(name, group, g.type, g.maxSize, g.expire);
            mCaches.put(key(name, group), cache);
        }
        return (Cache<K, V>) cache;
    }

    /** Ends a batch of writes over all caches. */
    public synchronized void commit() {
        for (Cache<?, ?> cache : mCaches.values()) {
            cache.commit();
        }
    }

    /** The directory of a group's named files, created if needed. */
    public String getLocalDir(String group, String name) {
        File dir = new File(CacheConfig.DISK_BASE + File.separator + group + File.separator + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static String key(String name, String group) {
        return group + "/" + name;
    }
}
