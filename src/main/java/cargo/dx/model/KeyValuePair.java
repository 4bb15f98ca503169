/*
 * Pairs a string key with a string value, both fixed at construction, and defines no equality of
 * its own.
 */
package cargo.dx.model;

@SuppressWarnings("WeakerAccess")
public class KeyValuePair {
    public final String key;
    public final String value;
    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
