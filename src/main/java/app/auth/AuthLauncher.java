/*
 * Service contract for login, authorization and unauthorization started from an Activity, each
 * reporting back through a callback. Results come in several shapes: StringCallback carries plain
 * strings, AuthCallback carries an auth code and MapCallback carries raw parameter maps. The
 * WithLauncher variants instead take an AuthCallback2.
 */
package app.auth;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.auth.impl.MapCallback;
import app.service3.Service2;

/**
 * 提供授权
 */
public interface AuthLauncher extends Service2 {

    /**
     * 重新授权
     */
    void authorizeWithCallback(Activity context, String action,String state,String bizParams,String scope, StringCallback callback);

    /**
     * 支持回调原始参数
     */
    void authorizeWithParams(Activity context, String action,String appKey,String state,String bizParams,String scope,String userToken,String sign, MapCallback callback);

    void login(@NonNull Activity activity, StringCallback callback);

    void authorize(@NonNull Activity activity, String action, String scope, AuthCallback callback);

    void authorizeWithLauncher(@NonNull Activity activity, String action, String appKey, String state, String scope, AuthCallback2 authCallback2);

    /**
     * The parameter order differs from authorizeWithLauncher: here scope comes before bizParams
     * and state comes last.
     */
    void authorizeWithLauncherExtended(@NonNull Activity activity, String action, String appKey, String scope, String bizParams, String state, AuthCallback2 authCallback2);

    void unauthorize(@NonNull Activity activity, String action, String scope, AuthCallback callback);

    void unauthorizeWithLauncher(@NonNull Activity activity, String action, String appKey, String state, String scope, AuthCallback2 unbindCallback2);
}
