/*
 * Signals that a tab-config fetch has ended, whether it succeeded or failed.
 */
package app.tabs.config;

public interface ResultCallback {
    void onFinished();
}
