package app.payment;

/**
 * Result of an Alipay account call; success carries the model the server returned.
 */
public interface AuthCallback {

    void onSuccess(String model);

    void onFailed();
}
