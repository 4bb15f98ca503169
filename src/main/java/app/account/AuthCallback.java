/*
 * Callback pair reporting whether an authentication flow succeeded or failed.
 */
package app.account;

public interface AuthCallback {
    void onSuccess();

    void onFailure();
}
