/*
 * Lets the page hook the hardware back key. "listener" asks the host web view, when it implements
 * KeyEventRegistry, to route KEYCODE_BACK to the KeyboardListener event. "triggerBackListener"
 * posts that same event to the page with {"data":true}, which simulates a press. Both report true
 * even when nothing was registered.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.KeyEventRegistry;

public class KeyboardPlugin extends BaseWvPlugin {
    public static final String METHOD_TRIGGER_BACK = "triggerBackListener";
    public static final String METHOD_LISTEN_BACK = "listener";

    public static final String EVENT_BACK_PRESS = "KeyboardListener";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        switch (action) {
            case METHOD_TRIGGER_BACK: {
                JSONObject data = new JSONObject();
                data.put("data", true);
                WVStandardEventCenter.postNotificationToJS(getWebView(callback), EVENT_BACK_PRESS, data.toJSONString());
                return true;
            }
            case METHOD_LISTEN_BACK: {
                IWVWebView webView = getLstWebView(callback);
                // Other web view types are skipped silently, and the call still returns true.
                if (webView instanceof KeyEventRegistry) {
                    ((KeyEventRegistry) webView).registerKeyEvent(KeyEvent.KEYCODE_BACK, EVENT_BACK_PRESS);
                }
                return true;
            }
        }
        return false;
    }
}
