/*
 * Contract for any object that can supply a label string.
 */
package app.profile.menu;

public interface ItemLabelProvider {
    String getLabel();
}
