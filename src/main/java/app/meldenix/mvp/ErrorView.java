/*
 * Receives an error message to show; the message may be null.
 */
package app.meldenix.mvp;

public interface ErrorView {
    void showError(String error);
}
