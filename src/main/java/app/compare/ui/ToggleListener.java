/*
 * Callback contract whose one method hands the implementer a boolean status.
 */
package app.compare.ui;

public interface ToggleListener{
    void toggle(boolean status);
}
