/*
 * Keeps a process-wide static map from string keys to string maps, plus helpers to build a
 * per-activity key and to bump counts in a count map.
 */
package app.cache2;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class MapCache {

    public static HashMap<String, HashMap<String, String>> caches = new HashMap<>();

    public static void put(@NonNull String key, HashMap<String, String> value) {
        caches.put(key, value);
    }

    public static HashMap<String, String>  get(@NonNull String key) {
        return caches.get(key);
    }

    public static void remove(@NonNull String key) {
        caches.remove(key);
    }

    public static String activityKey(Activity activity) {
        Application app = activity.getApplication();
        // Joins the application's and activity's identity hash codes around the class's simple
        // name, e.g. 1234.MainActivity.5678, so separate instances of one class normally get
        // separate keys.
        return System.identityHashCode(app) + "." + activity.getClass().getSimpleName() + "." + System.identityHashCode(activity);
    }

    static public void increment(HashMap<String, Integer> map, String key) {
        // A null map or key is ignored; a missing key starts at 1.
        if (map != null && key != null) {
            if (map.containsKey(key)) {
                map.put(key, map.get(key) + 1);
            } else {
                map.put(key, 1);
            }
        }
    }
}
