package app.common.framework.alipay;

import android.content.Context;

/**
 * Outcome of an unbind authorisation: authorised with its state and code, or failed.
 */
public interface AuthCallback2 {

    void onAuthorized(Context context, String state, String authCode, String info);

    void onAuthFailed(Context context, String code, String state, String info, String tip);
}
