/*
 * Store backed by the CacheDispatch cache named cacheName, with values passed through CacheCodec.
 * Each operation first calls ensureInitialized, which sets up the cache on the application
 * context. If setup throws, initialized stays false and the next call tries again. Reads, writes
 * and clears go through CacheDispatch's static methods by name, not through the CacheImp set up in
 * initCache.
 */
package app.cachestore;

import android.annotation.SuppressLint;

import com.taobao.cache.CacheDispatch;
import com.taobao.cache.CacheImp;
import com.taobao.cache.ChocolateCache;

import app.log.Logger2;
import app.service.storage.Store;
import app.util3.AppContext;

/**
 * Cache wrapper that can be deleted.
 */
@SuppressLint("NewApi")
public class DeletableCache implements Store {

    private boolean initialized = false;

    /**
     * Name used by the no-argument constructor, which CacheProvider uses for its default store.
     */
    private String cacheName = "deletable.lstapp.cache";

    public DeletableCache() {
    }

    public DeletableCache(String cacheInstanceName) {
        this.cacheName = cacheInstanceName;
    }

    /**
     * Synchronized, so first calls from two threads run initCache one after the other; after a
     * success it returns at once.
     */
    private synchronized void ensureInitialized() {
        if (initialized) {
            return;
        }
        initCache();
    }

    public void initCache() {
        try {
            CacheDispatch.setContext(AppContext.getApplication());
            CacheImp cacheImp = CacheDispatch.getCacheImp(cacheName);
            // Sets the app-cache factor to 1.0 and the sdcard factor to 0 before the size query;
            // initialized becomes true only if all these calls return without throwing.
            cacheImp.setAppCacheFactor(1.0f);
            cacheImp.setSdcardFactor(0);
            cacheImp.getCacheSize();
            initialized = true;
        } catch (Exception e) {
            Logger2.warn("DeletableCache", "failed to init persist cache", e);
        }
    }

    @Override
    public boolean put(String key, Object value) {
        ensureInitialized();

        byte[] data = CacheCodec.encode(key, value);
        // A null here means a null value or a failed encode; nothing is written and false is
        // returned.
        if (data == null) {
            return false;
        }

        // The last argument, 2, is passed through to CacheDispatch.write unchanged; PersistedCache
        // passes the same value.
        return CacheDispatch.write(cacheName, key, data, 2);
    }

    @Override
    public Object get(String key) {
        ensureInitialized();

        ChocolateCache.CacheObject cacheObject = CacheDispatch.read(cacheName, key);
        if (cacheObject == null) {
            return null;
        }

        return CacheCodec.decode(key, cacheObject.mData);
    }

    @Override
    public boolean clear() {
        // Clears every entry under cacheName and returns the result of the clear.
        ensureInitialized();

        return CacheDispatch.clear(cacheName);
    }


}
