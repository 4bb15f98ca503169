/*
 * Bridges the WindVane JS action openRemote to Remote.open, parsing params into connection info
 * and reporting the connect outcome back to the page through the callback context.
 */
package com.taobao.android.riverlogger.remote;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.taobao.android.riverlogger.RVLRemoteConnectCallback;
import com.taobao.android.riverlogger.RVLRemoteInfo;

public class RemoteApiPlugin extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        if (TextUtils.equals(action, "openRemote")) {
            RVLRemoteInfo remote = RVLRemoteInfo.parse(params);
            RVLRemoteConnectCallback cb = new RVLRemoteConnectCallback() {
                @Override
                public void finish(boolean success, String msg) {
                    WVResult result = new WVResult();
                    if (success) {
                        callback.success(result);
                    } else {
                        // Only failures carry data, the message under key msg; success returns an
                        // empty result.
                        result.addData("msg", msg);
                        callback.error(result);
                    }
                }
            };
            Remote.open(remote, cb);
            return true;
        }
        // Returning false tells the bridge this plugin did not handle the action.
        return false;
    }
}
