package app.payment;

import android.content.Context;

/**
 * Result of a payment through the Alipay SDK, with the SDK's resultStatus, memo and result.
 */
public interface AuthCallback2 {

    void onPaySuccess(Context context, String resultStatus, String memo, String result);

    /**
     * tip is a message for the user, or null.
     */
    void onPayFailed(Context context, String resultStatus, String memo, String result, String tip);
}
