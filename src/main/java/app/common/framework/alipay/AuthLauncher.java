package app.common.framework.alipay;

import android.app.Activity;

import app.auth.AuthCallback;
import app.service3.Service2;

/**
 * The Alipay account authorisation service of the bind screen: asks Alipay for an auth code, binds
 * the member with a code that came back through the app's scheme, and asks for an unbind.
 */
public interface AuthLauncher extends Service2 {

    void requestAuth(Activity activity, String state, String scope, AuthCallback callback);

    void bindWithAuthCode(Activity activity, String scope, String authCode, AuthCallback callback);

    void requestUnbind(Activity activity, String action, String state, String scope, String reason, AuthCallback2 callback);
}
