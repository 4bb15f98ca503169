/*
 * Mutable pair of a string key and a string value, with no behavior.
 */
package app.bridge2;

public class KeyValue {
    public String key;
    public String value;
}
