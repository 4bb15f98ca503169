/*
 * Hook for back-press handling that returns a boolean to its caller.
 */
package app.garsavex.host;

public interface BackPressListener {
    boolean onBackPressed();
}
