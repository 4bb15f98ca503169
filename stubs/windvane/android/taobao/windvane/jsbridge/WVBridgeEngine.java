// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge.WVBridgeEngine): the object
// a web view exposes to its page as "__windvane__"; nativeCall("Plugin.action", params, token, url)
// dispatches through WVJsBridge to the plugin registered under that name.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.webkit.JavascriptInterface;

public class WVBridgeEngine {
    public static final String VERSION = "8.5.0";
    private final IWVWebView webView;
    private WVPluginEntryManager entryManager;

    public WVBridgeEngine(IWVWebView webView) {
        this.webView = webView;
    }

    private WVPluginEntryManager entryManager() {
        if (webView instanceof WVWebView) {
            return ((WVWebView) webView).getEntryManager();
        }
        if (webView instanceof WVUCWebView) {
            return ((WVUCWebView) webView).getEntryManager();
        }
        if (entryManager == null) {
            entryManager = new WVPluginEntryManager(webView == null ? null : webView._getContext(), webView);
        }
        return entryManager;
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void nativeCall(String objectMethod, String params, String token, String url) {
        WVCallMethodContext ctx = new WVCallMethodContext();
        ctx.webview = webView;
        ctx.token = token;
        ctx.params = params;
        int dot = objectMethod == null ? -1 : objectMethod.indexOf('.');
        WVCallBackContext callback = new WVCallBackContext(webView, token, null, null);
        if (dot <= 0 || dot == objectMethod.length() - 1) {
            callback.error(new WVResult(WVResult.NO_METHOD));
            return;
        }
        ctx.objectName = objectMethod.substring(0, dot);
        ctx.methodName = objectMethod.substring(dot + 1);
        callback.objectName = ctx.objectName;
        callback.methodName = ctx.methodName;
        WVJsBridge.getInstance().callMethod(entryManager(), ctx, callback);
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public String version() {
        return VERSION;
    }
}
