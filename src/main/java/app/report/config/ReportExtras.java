/*
 * Stores report fields in a concurrent map and hands out copies stamped with two time values
 * divided by 1000.
 */
package app.report.config;

import app.sdk.base.core.internal.time.Clock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ReportExtras {
    public Map<String, Object> values =
            new ConcurrentHashMap<>();

    public final Object getValue(String key, Object defaultValue) {
        Object value = this.values.get(key);
        // The containsKey check lets a stored null win over the default, although the default
        // ConcurrentHashMap accepts no null values.
        if (value != null || this.values.containsKey(key)) {
            return value;
        }
        return defaultValue;
    }

    public final void putValue(String key, Object value) {
        this.values.put(key, value);
    }

    public final Map<String, Object> snapshot() {
        // The copy is taken first, so ctime and w_tm never reach the shared map and replace
        // same-named entries only in the copy.
        Map<String, Object> map =
                new HashMap<>(this.values);
        // The clock is refreshed before each read, so the two stamps may differ. Integer division
        // drops the remainder: a reading of 1234567 is stored as 1234.
        Clock.refresh();
        map.put("ctime",
                Clock.now() / 1000L);
        Clock.refresh();
        map.put("w_tm",
                Clock.now() / 1000L);
        return map;
    }
}
