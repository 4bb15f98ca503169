/*
 * Shows or hides the web view's own loading indicator when the page asks. It returns false,
 * leaving the call unhandled, when no web view can be found from the callback or the action is
 * unknown.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

public class LoadingPlugin extends BaseWvPlugin {
    public static final String METHOD_SHOW = "show";
    public static final String METHOD_HIDE = "hide";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        IWVWebView webView = getWebView(callbackContext);
        if (webView == null) {
            return false;
        }

        switch (action) {
            case METHOD_SHOW: {
                webView.showLoadingView();
                return true;
            }
            case METHOD_HIDE: {
                webView.hideLoadingView();
                return true;
            }
        }
        return false;
    }
}
