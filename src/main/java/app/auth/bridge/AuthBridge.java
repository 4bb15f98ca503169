/*
 * Turns JSON request strings into calls on AuthManager and reports each outcome to an AuthCallback
 * as a flat result map. Each entry point parses its config with parseJson and converts type names
 * through AuthConverter. Malformed JSON, a missing types array or an ApException is reported as a
 * failure with failureKey. Results go through deliverSuccess and deliverFailure; the static
 * helpers only forward to them from inside listener callbacks, and requestAuthorization falls back
 * to openSettingsPage when the prompt does not succeed or disableRequestAuth is set.
 */
package app.auth.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.auth.AuthConverter;
import app.auth.AuthManager;
import app.core.AuthListener;
import app.permission.core.callback.PermissionCallback;

import com.alibaba.wireless.aliprivacy.ApException;
import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权业务桥接类
 */
public class AuthBridge {

    /**
     * Code keys attached to results: failureKey for parse, type and settings errors, and
     * dialogFailureKey only when the popup listener gets a result code other than 3.
     */
    public final String successKey;
    public final String failureKey;
    public final String dialogFailureKey;

    public AuthBridge(String successKey, String failureKey, String dialogFailureKey) {
        this.successKey = successKey;
        this.failureKey = failureKey;
        this.dialogFailureKey = dialogFailureKey;
    }

    /**
     * 查询授权类型状态
     */
    public void queryAuthTypes(Context context, String configStr, AuthCallback callback) {
        // A null or unparsable config fails here with failureKey and no message, before
        // AuthManager is reached.
        JSONObject config = parseJson(configStr);
        if (config == null) {
            deliverFailure(callback, failureKey, "", null);
            return;
        }
        
        JSONArray typesArray = config.optJSONArray("types");
        // An absent or empty types array fails the same way as bad JSON.
        if (typesArray == null || typesArray.length() <= 0) {
            deliverFailure(callback, failureKey, "", null);
            return;
        }
        
        try {
            // Statuses are keyed by type name, so a name listed twice yields one entry; one
            // unsupported name throws ApException and discards the whole map, so no partial result
            // is reported.
            Map<String, Object> statusMap = new HashMap<>(2);
            for (int i = 0; i < typesArray.length(); i++) {
                String typeName = typesArray.optString(i);
                AuthType authType = AuthConverter.toAuthType(typeName);
                // context must be an Activity, because it is cast before each status check.
                AuthStatus status = AuthManager.getInstance().checkAuthStatus((Activity) context, authType);
                statusMap.put(typeName, AuthConverter.toStatusValue(status));
            }
            deliverSuccess(callback, successKey, "", statusMap);
        } catch (ApException e) {
            deliverFailure(callback, failureKey, "\u4e0d\u652f\u6301\u7684\u7c7b\u578b", null);
        }
    }

    /**
     * 请求授权弹窗
     */
    public void requestAuthPopup(Context context, String configStr, AuthCallback callback) {
        JSONObject config = parseJson(configStr);
        if (config == null) {
            deliverFailure(callback, failureKey, "", null);
            return;
        }

        // optString gives an empty string when type is absent, and that value is passed to
        // AuthConverter as is.
        final String type = config.optString("type");
        try {
            AuthManager.getInstance().requestAuth(context, AuthConverter.toAuthType(type), new AuthListener() {
                @Override
                public void onResult(int resultCode, AuthType authType, AuthStatus authStatus) {
                    // Only result code 3 counts as success; the map is keyed by the requested type
                    // name rather than by the authType the listener receives.
                    if (resultCode == 3) {
                        Map<String, Object> result = new HashMap<>(1);
                        result.put(type, AuthConverter.toStatusValue(authStatus));
                        notifySuccess(AuthBridge.this, callback, successKey, "", result);
                    } else {
                        notifyFailure(AuthBridge.this, callback, dialogFailureKey, "\u65e0\u6cd5\u5f39\u51fa\u7533\u8bf7\u6388\u6743\u5bf9\u8bdd\u6846", null);
                    }
                }
            });
        } catch (ApException e) {
            deliverFailure(callback, failureKey, "\u4e0d\u652f\u6301\u7684\u7c7b\u578b", null);
        }
    }

    /**
     * 请求授权
     */
    public void requestAuthorization(Context context, String configStr, AuthCallback callback) {
        JSONObject config = parseJson(configStr);
        if (config == null) {
            deliverFailure(callback, failureKey, "", null);
            return;
        }

        final String type = config.optString("type");
        // disableRequestAuth defaults to false; when true, the prompt is skipped and only the
        // settings page is opened.
        boolean disableAuth = config.optBoolean("disableRequestAuth", false);
        
        if (disableAuth) {
            openSettingsPage(context, callback, type);
            return;
        }

        try {
            AuthManager.getInstance().requestAuth(context, AuthConverter.toAuthType(type), new AuthListener() {
                @Override
                public void onResult(int resultCode, AuthType authType, AuthStatus authStatus) {
                    // Any code other than 3, and code 3 with FIRST_TIME_OR_NEVER_AGAIN, both go to
                    // the settings page; only code 3 with another status reports success, with an
                    // open_settings action, the type's status and a fixed message.
                    if (resultCode == 3) {
                        if (authStatus == AuthStatus.FIRST_TIME_OR_NEVER_AGAIN) {
                            openSettings(AuthBridge.this, context, callback, type);
                        } else {
                            Map<String, Object> result = new HashMap<>(1);
                            result.put("action", "open_settings");
                            result.put(type, AuthConverter.toStatusValue(authStatus));
                            notifySuccess(AuthBridge.this, callback, successKey, "\u7533\u8bf7\u6388\u6743\u5f39\u6846\u6210\u529f", result);
                        }
                    } else {
                        openSettings(AuthBridge.this, context, callback, type);
                    }
                }
            });
        } catch (ApException e) {
            deliverFailure(callback, failureKey, "\u4e0d\u652f\u6301\u7684\u7c7b\u578b", null);
        }
    }

    /**
     * Returns null for null input or any JSONException, so callers test one null instead of
     * catching.
     */
    public final JSONObject parseJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Builds a fresh map: data is copied first, then message and the code key are added,
     * overwriting any data entry with the same key. A null or empty msg or codeKey is left out,
     * and a null callback drops the result.
     */
    public final void deliverSuccess(AuthCallback callback, String codeKey, String msg, Map<String, Object> data) {
        Map<String, Object> result = new HashMap<>(2);
        if (data != null) {
            result.putAll(data);
        }
        if (!TextUtils.isEmpty(msg)) {
            result.put("message", msg);
        }
        if (!TextUtils.isEmpty(codeKey)) {
            result.put("", codeKey);
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * Builds the map exactly as deliverSuccess does, then calls onFailure instead.
     */
    public final void deliverFailure(AuthCallback callback, String codeKey, String msg, Map<String, Object> data) {
        Map<String, Object> result = new HashMap<>(2);
        if (data != null) {
            result.putAll(data);
        }
        if (!TextUtils.isEmpty(msg)) {
            result.put("message", msg);
        }
        if (!TextUtils.isEmpty(codeKey)) {
            result.put("", codeKey);
        }
        if (callback != null) {
            callback.onFailure(result);
        }
    }

    public final void openSettingsPage(Context context, final AuthCallback callback, String type) {
        // Unlike the other entry points, an ApException here reports the exception's own message
        // rather than the fixed one.
        try {
            AuthManager.getInstance().openAuthSettings(context, AuthConverter.toAuthType(type), new PermissionCallback() {
                @Override
                public void onSuccess(Intent data) {
                    Map<String, Object> result = new HashMap<>(1);
                    result.put("action", "open_settings");
                    notifySuccess(AuthBridge.this, callback, successKey, "", result);
                }

                @Override
                public void onError(Exception e, Intent data) {
                    notifyFailure(AuthBridge.this, callback, failureKey, "", null);
                }
            });
        } catch (ApException e) {
            deliverFailure(callback, failureKey, e.getMessage(), null);
        }
    }

    /**
     * Static forwarders used from anonymous listeners, which pass the outer instance in as
     * AuthBridge.this.
     */
    public static void openSettings(AuthBridge bridge, Context context, AuthCallback callback, String type) {
        bridge.openSettingsPage(context, callback, type);
    }

    public static void notifySuccess(AuthBridge bridge, AuthCallback callback, String codeKey, String msg, Map<String, Object> data) {
        bridge.deliverSuccess(callback, codeKey, msg, data);
    }

    public static void notifyFailure(AuthBridge bridge, AuthCallback callback, String codeKey, String msg, Map<String, Object> data) {
        bridge.deliverFailure(callback, codeKey, msg, data);
    }
}
