/*
 * In-memory string map with lookup, store and discard; lookup returns null for absent keys, store
 * overwrites an existing value, and discarding a missing key does nothing.
 */
package placeorder.address;

import java.util.HashMap;
import java.util.Map;

public class KeyValueStore {
    public Map<String, String> store;

    public KeyValueStore() {
        store = new HashMap<String, String>();
    }

    public String lookup(String key) {
        return store.get(key);
    }

    public void store(String key, String value) {
        store.put(key, value);
    }

    public void discard(String key) {
        store.remove(key);
    }
}
