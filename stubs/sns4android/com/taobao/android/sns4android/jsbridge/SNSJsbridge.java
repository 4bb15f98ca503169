// Stand-in for the third-party sign-in SDK's web bridge (com.taobao.android.sns4android.jsbridge):
// registered as "aluAuthJSBridge"; third-party sign-in is not available here, so it takes no action.
package com.taobao.android.sns4android.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class SNSJsbridge extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
