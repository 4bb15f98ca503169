/*
 * Wraps one mutable string value, possibly null, in a public field.
 */
package app.model;

public class ValueHolder {
    public String value;

    public ValueHolder(String v) {
        this.value = v;
    }
}
