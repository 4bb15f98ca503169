/*
 * Static string cache of up to 1000 entries, created on the first put; a get before any put
 * returns null, and both methods ignore null keys.
 */
package app.core;

import android.util.LruCache;

public class LruStringCache {

    public static LruCache<String, String> cache;

    public static void put(String key, String value) {

        if (cache == null) {
            cache = new LruCache<>(1000);
        }
        if (key == null) {
            return;
        }

        cache.put(key, value);
    }

    public static String get(String key) {

        if (cache != null && key != null) {
            return cache.get(key);
        }

        return null;
    }

}
