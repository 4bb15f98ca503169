/*
 * Receives the result map built by AuthBridge, through onSuccess or onFailure.
 */
package app.auth.bridge;

import java.util.Map;

/**
 * 授权回调接口
 */
public interface AuthCallback {
    void onSuccess(Map<String, Object> result);
    void onFailure(Map<String, Object> error);
}
