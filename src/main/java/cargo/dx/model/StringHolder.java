/*
 * Wraps one string that is fixed at construction and cannot change.
 */
package cargo.dx.model;

public class StringHolder {
    public final String text;
    public StringHolder(String text) {
        this.text = text;
    }
}
