/*
 * Reports an operation's outcome as a string: an error message or a result.
 */
package app.auth;

public interface StringCallback {
    void onFailed(String err);

    void onSuccess(String result);
}
