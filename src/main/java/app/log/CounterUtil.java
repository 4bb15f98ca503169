/*
 * Reads a count from a name-to-count map, giving 0 when the map, key or entry is absent.
 */
package app.log;

import java.util.HashMap;

public class CounterUtil {

    static public int getCount(HashMap<String, Integer> map, String key) {
        if (map != null && key != null) {
            Integer count = map.get(key);
            if (count != null) {
                return count;
            }
        }
        return 0;
    }
}
