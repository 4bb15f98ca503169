/*
 * Holds one mutable boolean, enabled, which is false until a caller sets it.
 */
package app.dynamic.model;

public class FlagHolder {
    public boolean enabled = false;
}
