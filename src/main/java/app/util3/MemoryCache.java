/*
 * Key–value store with two backends. An in-process synchronized map holds arbitrary objects
 * through putValue and getValue, and the "lst_memory_cache_sp" preferences file holds strings
 * through putString2 and getString, via writePref and readPref. With bindToUser true, the key is
 * prefixed with Login.getUserId() on both write and read, so reads must pass the same flag as the
 * write. A write with an empty key invents a random UUID and returns it as the handle for later
 * reads.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.login4android.Login;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MemoryCache {

    public Map<String, Object> memoryCache;

    /**
     * The holder class is initialized on first access, so INSTANCE is created when getInstance
     * first runs.
     */
    public static class InstanceHolder {
        public static MemoryCache INSTANCE = new MemoryCache();
    }

    public static MemoryCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public MemoryCache() {
        memoryCache = Collections.synchronizedMap(new HashMap<String, Object>());
    }

    public String putValue(Object value){
        return putValue(null, value, false);
    }

    public Object getValue(String key){
        return getValue(key, false);
    }

    public String putValue(String key, Object value){
        return putValue(key, value, false);
    }

    public String putValue(String key, Object value, boolean bindToUser){

        if (TextUtils.isEmpty(key))
            key = UUID.randomUUID().toString();

        if (bindToUser) {
            memoryCache.put(Login.getUserId() + key, value);
        } else {
            memoryCache.put(key, value);
        }

        // The returned key carries no user prefix; the matching getter adds it again when
        // bindToUser is true.
        return key;
    }

    public Object getValue(String key, boolean bindToUser){
        if (bindToUser) {
            return memoryCache.get(Login.getUserId() + key);
        } else {
            return memoryCache.get(key);
        }
    }

    public String getString(Context context, String key, boolean bindToUser, String defValue) {
        if (bindToUser) {
            return readPref(context, Login.getUserId() + key, defValue);
        } else {
            return readPref(context, key, defValue);
        }
    }

    public String putString2(Context context, String key, String value, boolean bindToUser){

        // Same empty-key rule as putValue: the generated UUID is returned and must be kept by the
        // caller to read the string back.
        if (TextUtils.isEmpty(key))
            key = String.valueOf(UUID.randomUUID().toString());

        if (bindToUser) {
            writePref(context, Login.getUserId() + key, value);
        } else {
            writePref(context, key, value);
        }

        return key;
    }

    public final String readPref(Context context, String name, String defaultValue){
        // A null context or preferences object yields null, not defaultValue.
        if (context == null) return null;
        SharedPreferences sp = context.getSharedPreferences("lst_memory_cache_sp", Context.MODE_PRIVATE);
        if (sp == null) return null;
        return sp.getString(name, defaultValue);
    }

    public final void writePref(Context context, String key, String value){
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences("lst_memory_cache_sp", Context.MODE_PRIVATE);
        if (sp == null) return;
        // commit writes synchronously on the calling thread.
        sp.edit().putString(key,value).commit();
    }
}
