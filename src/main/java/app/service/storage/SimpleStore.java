/*
 * Minimal key-value store contract: get an object by key, and put one with a boolean outcome.
 */
package app.service.storage;

public interface SimpleStore {
    Object get(String key);

    boolean put(String key, Object object);
}
