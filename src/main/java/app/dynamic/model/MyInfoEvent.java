/*
 * Pairs a key string with a map of extra values; the constructor keeps the same map reference it
 * was given.
 */
package app.dynamic.model;

import java.util.Map;

public class MyInfoEvent {
    public Map<String, Object> extras;
    public String key;

    public MyInfoEvent(String key, Map<String, Object> extras) {
        this.key = key;
        this.extras = extras;
    }
}
