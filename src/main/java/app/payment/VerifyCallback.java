package app.payment;

/**
 * Result of an identity verification or environment query, as a string.
 */
public interface VerifyCallback {

    void onSuccess(String result);

    void onFailed(String message);
}
