/*
 * Supplies the app's key-value stores: one DeletableCache and one PersistedCache built by the lazy
 * doInit, plus named stores of each kind created on first request and then reused per name. init
 * only records the Context, and doInit falls back to the application context if none was given.
 * getPreferences and getStore return null until doInit has run. getNamedStore passes the context
 * field as it stands at the time of the call.
 */
package app.cachestore;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;

import app.service.storage.SimpleStore;
import app.service.storage.Store;
import app.service3.LazyService;
import app.service2.StorageService;
import app.util3.AppContext;

import java.util.HashMap;

public class CacheProvider extends LazyService implements StorageService {

    private Context context;
    private Store memoryCache;
    private SimpleStore persistedCache;

    private HashMap<String, Store> namedMemoryCaches = new HashMap<String, Store>();
    private HashMap<String, SimpleStore> namedPersistedCaches = new HashMap<String, SimpleStore>();

    @Override
    public void doInit() {
        if (context == null) {
            context = AppContext.getApplication();
        }
        memoryCache = new DeletableCache();
        // This default store is not entered in namedPersistedCaches, so asking getNamedStore for
        // the same name builds a second, separate instance.
        persistedCache = new PersistedCache(context, "file4persisted.cache");
    }

    @Override
    public void init(Context context, ServiceConfig serviceConfig) {
        // Only records the context; the stores themselves are built later in doInit.
        this.context = context;
    }

    @Override
    public Store getPreferences() {
        return memoryCache;
    }

    @Override
    public SimpleStore getStore() {
        return persistedCache;
    }

    @Override
    public Store getNamedPreferences(String name) {

        // Locking on the provider makes lookup and insert one step, so two threads asking for the
        // same new name get the same instance.
        synchronized (this) {
            Store cache = namedMemoryCaches.get(name);
            if (cache == null) {
                cache = new DeletableCache(name);
                namedMemoryCaches.put(name, cache);
            }

            return cache;
        }
    }

    @Override
    public SimpleStore getNamedStore(String name) {
        synchronized (this) {
            SimpleStore cache = namedPersistedCaches.get(name);
            if (cache == null) {
                cache = new PersistedCache(context, name);
                namedPersistedCaches.put(name, cache);
            }
            return cache;
        }
    }
}
