/*
 * Adds three window-level bridge actions on top of a WVBase proxy. openWindow hands a URL to a
 * MediaPicker2 handler, nativeBack finishes the host activity, and checkLocationPermission reports
 * whether location access is granted. Any other action goes to the superclass execute. The
 * constructor installs the proxy before any call can arrive.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.api.WVBase;

import androidx.annotation.RestrictTo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.MediaPicker2;
import app.bridge.JsonUtils2;
import app.bridge.PermissionUtils;
import app.bridge.BridgeReply;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class BaseExtPlugin extends BaseWvPlugin<WVBase> {

    public static final String METHOD_CHECK_LOCATION_PERMISSION = "checkLocationPermission";
    public static final String METHOD_BACK = "nativeBack";
    public static final String METHOD_OPEN_WIN = "openWindow";

    public BaseExtPlugin() {
        // Installs the WVBase proxy at construction time, before any execute call can reach the
        // superclass.
        setProxy(new WVBase());
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        Activity activity = getHost(callback);

        switch (action) {
            case METHOD_OPEN_WIN:
                // openWin returns false when the params don't parse or no handler exists, which
                // becomes an error reply; the action still counts as handled.
                if (openWin(params, callback)) {
                    callback.success();
                } else {
                    callback.error();
                }
                return true;
            case METHOD_BACK:
                // nativeBack sends no callback reply; with no host activity it does nothing but
                // still returns true.
                if (activity != null) {
                    activity.finish();
                }
                return true;
            case METHOD_CHECK_LOCATION_PERMISSION: {
                JSONObject resp = new JSONObject();
                // A missing host activity is reported as "deny" inside a success reply, not as an
                // error.
                if (activity == null) {
                    resp.put("result", "deny");
                    BridgeReply.replySuccessJson(callback, resp);
                    return true;
                }
                boolean first = PermissionUtils.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION", activity);
                boolean second = PermissionUtils.isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION", activity);

                // Both fine and coarse location must be granted to get "allow"; e.g. coarse-only
                // access gives "deny".
                if (first && second) {
                    resp.put("result", "allow");
                    BridgeReply.replySuccessJson(callback, resp);
                } else {
                    resp.put("result", "deny");
                    BridgeReply.replySuccessJson(callback, resp);
                }

                return true;
            }
            default:
                return super.execute(action, params, callback);
        }
    }

    private boolean openWin(String params, WVCallBackContext callback) {
        JSONObject object = JsonUtils2.parseObject(params);
        MediaPicker2 handler = getBaseHandler(callback);
        if (object == null || handler == null) {
            return false;
        }
        String url = object.getString("url");
        // A missing url key reaches the handler as null; the trailing arguments are fixed to null
        // and -1, and true follows once the handler is called.
        handler.uploadMedia(getContext(callback), getWebView(callback), url, null, -1);
        return true;
    }
}
