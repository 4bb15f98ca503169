/*
 * Store that writes serialized values into a CacheImp that CacheDispatch returns for cacheKey.
 * Setup is lazy: the first put or get calls ensureCacheReady. On Android M and later it stops
 * there unless WRITE_EXTERNAL_STORAGE is granted; otherwise it fetches the CacheImp and queries
 * its size. Until setup succeeds, put returns false and get returns null, and every later call
 * tries again. Exceptions in setup, write and read are sent as custom "Page_LST_CACHE" hits with
 * the stack trace, each under a control name for its step. Values pass through CacheCodec both
 * ways.
 */
package app.cachestore;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.taobao.cache.CacheDispatch;
import com.taobao.cache.CacheImp;
import com.taobao.cache.ChocolateCache;

import app.log.Logger2;
import app.service.storage.SimpleStore;
import app.tracking2.PageTracker;

public class PersistedCache implements SimpleStore {

    private static String TAG = "PersistedCache";
    private Context context;
    private CacheImp cacheImpl;
    private String cacheKey;
    private boolean initialized = false;
    private String cacheGroup = "lstapp";

    public PersistedCache(Context context, String cacheKey) {
        this.context = context;
        this.cacheKey = cacheKey;
    }

    /**
     * Returns true at once after a success; a denied permission returns false with no log or
     * report, so the check repeats on every call until the permission is granted.
     */
    private synchronized boolean ensureCacheReady(Context context) {
        if (initialized) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        try {
            CacheDispatch.setContext(context);
            cacheImpl = CacheDispatch.getCacheImp(cacheKey);
            // The size query is the last step that can throw; initialized is set only after it
            // returns.
            cacheImpl.getCacheSize();
            initialized = true;
        } catch (Exception e) {
            Logger2.warn(TAG, "failed to init the persist cache", e);
            // report to tracker
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LST_CACHE");
            builder.setControlName("init exception");
            builder.putProperty("stacktrace", Logger2.stackTraceOf(e));
            builder.send2();
        }
        return initialized;
    }

    @Override
    public boolean put(String key, Object value) {
        // This read of initialized is unlocked, but ensureCacheReady checks the flag again under
        // its lock, so a race only costs one extra call.
        if (!initialized) {
            ensureCacheReady(context);
        }

        if (cacheImpl == null || !initialized) {
            return false;
        }
        byte[] data = CacheCodec.encode(key, value);
        boolean flag = false;
        try {
            // A thrown write is reported and leaves flag false, so put returns false as it does
            // for a failed setup.
            flag = cacheImpl.write(key, data, 2);
        } catch (Exception e) {
            // report to tracker
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LST_CACHE");
            builder.setControlName("putCache exception");
            builder.putProperty("stacktrace", Logger2.stackTraceOf(e));
            builder.send2();
        }
        return flag;
    }

    @Override
    public Object get(String key) {
        if (!initialized) {
            ensureCacheReady(context);
        }

        if (cacheImpl == null || !initialized) {
            return null;
        }
        ChocolateCache.CacheObject cacheObject = null;
        try {
            // A thrown read is reported and leaves cacheObject null, so get returns null just as
            // for a missing key.
            cacheObject = cacheImpl.read(key);
        } catch (Exception e) {
            // report to tracker
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LST_CACHE");
            builder.setControlName("getCache exception");
            builder.putProperty("stacktrace", Logger2.stackTraceOf(e));
            builder.send2();
        }

        if (cacheObject == null) {
            return null;
        }

        return CacheCodec.decode(key, cacheObject.mData);
    }

}
