/*
 * Resolves string keys to objects by asking the subclass's createValue and caching what it
 * returns, then falls back to a parent provider when nothing is produced. It also supplies an
 * application context, again falling back to the parent when none is set here. Keys with the temp
 * prefix go to a map of weak references, so those values can be reclaimed and rebuilt on a later
 * lookup. All other keys stay strongly held for as long as the cache lives. Each map's own monitor
 * guards the creation of values for that map.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class AbstractCache implements ContextProvider {

    /**
     * isTempKey routes keys that begin with this prefix to weakCache. A null key is never a temp
     * key.
     */
    public final String tempPrefix = "temp_";
    public HashMap<String, Object> memoryCache = new HashMap<>();
    public HashMap<String, WeakReference> weakCache = new HashMap<>();
    public ContextProvider parentProvider;
    public Context context;

    public AbstractCache(ContextProvider parentProvider) {
        this(parentProvider, (Context) null);
    }

    public boolean isTempKey(String key) {
        return key != null && key.startsWith(tempPrefix);
    }

    @Override
    public Context getApplicationContext() {
        // A context set directly takes precedence. Only when it is null is the parent asked, and
        // with no parent the null is returned.
        if (context == null && parentProvider != null) {
            return parentProvider.getApplicationContext();
        }
        return context;
    }

    public AbstractCache(ContextProvider parentProvider, Context context) {
        this.parentProvider = parentProvider;
        this.context = context;
    }

    // Temp keys are held weakly, other keys strongly; misses fall back to the parent provider.
    @Override
    public Object lookup(String key) {
        Object value = null;
        // A null or empty key returns null at once, without asking the parent.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (isTempKey(key)) {
            WeakReference weakReference = weakCache.get(key);
            // The fast path reads the weak map without locking. An absent or cleared reference
            // drops into the locked path below.
            if (weakReference != null && weakReference.get() != null) {
                value = weakReference.get();
            } else {
                synchronized (weakCache) {
                    // Rereads the reference under the lock, so only one thread creates a value for
                    // the same key.
                    weakReference = weakCache.get(key);
                    value = weakReference != null ? weakReference.get() : null;
                    if (value == null) {
                        value = createValue(key);
                        // A null from createValue is not cached, so the next lookup for that key
                        // calls createValue again.
                        if (value != null) {
                            weakCache.put(key, new WeakReference(value));
                        }
                    }
                }
            }
        } else {
            synchronized (memoryCache) {
                // The read and the create both happen under the lock, so concurrent misses call
                // createValue once.
                value = memoryCache.get(key);
                if (value == null) {
                    value = createValue(key);
                    if (value != null) {
                        memoryCache.put(key, value);
                    }
                }
            }
        }
        // The parent is consulted only when this cache produced nothing, for example when
        // createValue returned null for "temp_x". Its result is returned as is and not stored
        // here.
        return (value != null || parentProvider == null) ? value : parentProvider.lookup(key);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Builds the value for a key, or returns null when it cannot. It runs while holding the lock
     * of the map chosen for the key, so other lookups into that map wait until it returns.
     */
    public abstract Object createValue(String key);

}
