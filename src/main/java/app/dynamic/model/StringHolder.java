/*
 * Wraps a single public, mutable text string given at construction.
 */
package app.dynamic.model;

public class StringHolder {
    public String text;
    public StringHolder(String text) {
        this.text = text;
    }
}
