/*
 * Holds an enabled flag fixed at construction and a mutable visible flag, false unless given.
 */
package app.sku.view;

public class SkuFlagHolder {
    public final boolean enabled;
    public boolean visible;

    public SkuFlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public SkuFlagHolder(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }
}
