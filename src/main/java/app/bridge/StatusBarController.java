/*
 * Callback contract for anything able to hide the system status bar.
 */
package app.bridge;

public interface StatusBarController {

    void hideStatusBar();
}
