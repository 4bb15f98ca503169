/*
 * Reports an authorization outcome: an auth code on success, nothing on failure.
 */
package app.auth;

public interface AuthCallback {
    void onFailed();

    void onSuccess(String authCode);
}
