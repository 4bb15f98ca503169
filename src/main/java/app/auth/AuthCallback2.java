/*
 * Hook for starting authorization from a Context; the extended form also passes a bizParams
 * string.
 */
package app.auth;

import android.content.Context;

public interface AuthCallback2 {
    /**
     * 提供一个接口异步授权
     */
    void launchAuth(Context context, String action, String appKey, String state);

    void launchAuthExtended(Context context, String action, String appKey, String state, String bizParams);
}
