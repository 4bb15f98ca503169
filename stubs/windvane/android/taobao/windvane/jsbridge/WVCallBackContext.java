// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge.WVCallBackContext): answers
// one page call: success/error run window.WindVane.onSuccess/onFailure(token, json) in the web view (or
// go to the succeed/failed callbacks when the call came from native code); fireEvent sends a DOM event.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

public class WVCallBackContext {
    private IWVWebView webview;
    private String token;
    public String objectName;
    public String methodName;
    public IJsApiSucceedCallBack succeedCallBack;
    public IJsApiFailedCallBack failedCallBack;
    private String needFireNativeEvent;
    private boolean fireNativeEvent;

    public WVCallBackContext(IWVWebView webview) {
        this.webview = webview;
    }

    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName) {
        this.webview = webview;
        this.token = token;
        this.objectName = objectName;
        this.methodName = methodName;
    }

    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName,
                             IJsApiSucceedCallBack succeed, IJsApiFailedCallBack failed) {
        this(webview, token, objectName, methodName);
        this.succeedCallBack = succeed;
        this.failedCallBack = failed;
    }

    public IWVWebView getWebview() {
        return webview;
    }

    public void setWebview(IWVWebView webview) {
        this.webview = webview;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNeedfireNativeEvent(String event, boolean fire) {
        needFireNativeEvent = event;
        fireNativeEvent = fire;
    }

    public void success() {
        success(new WVResult(WVResult.SUCCESS));
    }

    public void success(WVResult result) {
        if (result != null && !WVResult.SUCCESS.equals(result.getResult())) {
            result.setSuccess();
        }
        success(result == null ? new WVResult(WVResult.SUCCESS).toJsonString() : result.toJsonString());
    }

    public void success(String json) {
        answer(true, json);
    }

    public void successAndKeepAlive(String json) {
        answer(true, json);
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        error(result == null ? new WVResult(WVResult.FAIL).toJsonString() : result.toJsonString());
    }

    public void error(String json) {
        answer(false, json);
    }

    public void fireEvent(String eventName) {
        fireEvent(eventName, "{}");
    }

    public void fireEvent(String eventName, String params) {
        if (webview != null) {
            webview.fireEvent(eventName, params);
        }
    }

    private void answer(boolean ok, String json) {
        String body = json == null ? "{}" : json;
        if (ok && succeedCallBack != null) {
            succeedCallBack.succeed(body);
            return;
        }
        if (!ok && failedCallBack != null) {
            failedCallBack.fail(body);
            return;
        }
        if (webview == null) {
            return;
        }
        String fn = ok ? "onSuccess" : "onFailure";
        webview.evaluateJavascript("javascript:window.WindVane&&window.WindVane." + fn + "&&window.WindVane." + fn
                + "(" + quote(token) + "," + quote(body) + ");");
    }

    /** A single-quoted JS string literal of s. */
    static String quote(String s) {
        String dq = JSONObject.quote(s == null ? "" : s);
        String inner = dq.substring(1, dq.length() - 1).replace("\\\"", "\"").replace("'", "\\'");
        return "'" + inner + "'";
    }
}
