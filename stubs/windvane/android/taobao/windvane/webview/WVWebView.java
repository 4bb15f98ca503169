// Stand-in for the WindVane web container SDK (android.taobao.windvane.webview.WVWebView): a platform
// WebView with the JS bridge: "__windvane__" dispatches page calls to the plugins registered with
// WVPluginManager, and their callbacks go back to the page through evaluateJavascript.
package android.taobao.windvane.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVWebView extends WebView implements IWVWebView {
    private final WVWebViewSupport support;
    private final WVUIModel uiModel = new WVUIModel(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebViewClient client;
    private boolean alive = true;

    public WVWebView(Context context) {
        this(context, null);
    }

    public WVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        support = new WVWebViewSupport(context, this);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(support.newBridge(this), "__windvane__");
        setWebViewClient(new WVWebViewClient(context));
    }

    @Override
    public void setWebViewClient(final WebViewClient c) {
        client = c;
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client != null && client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (client != null) client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WVWebView.this.evaluateJavascript("javascript:" + WVWebViewSupport.WINDVANE_JS);
                if (client != null) client.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (client != null) client.onLoadResource(view, url);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view,
                                                                            android.webkit.WebResourceRequest request) {
                return client == null ? null : client.shouldInterceptRequest(view, request);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (client != null) client.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (client != null) client.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler h, android.net.http.SslError e) {
                if (client != null) client.onReceivedSslError(view, h, e); else h.cancel();
            }
        });
    }

    public WVPluginEntryManager getEntryManager() {
        return support.entryManager;
    }

    public WVUIModel getWvUIModel() {
        return uiModel;
    }

    public boolean isAlive() {
        return alive;
    }

    @Override
    public void destroy() {
        alive = false;
        support.entryManager.onDestroy();
        WVWebViewSupport.destroyed(this);
        super.destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        support.entryManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        support.entryManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        support.entryManager.onPause();
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Context _getContext() {
        return getContext();
    }

    @Override
    public boolean _post(Runnable runnable) {
        return handler.post(runnable);
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public void evaluateJavascript(final String script, final ValueCallback<String> resultCallback) {
        if (script == null || !alive) {
            return;
        }
        final String js = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.evaluateJavascript(js, resultCallback);
        } else {
            handler.post(() -> WVWebView.super.evaluateJavascript(js, resultCallback));
        }
    }

    @Override
    public void fireEvent(String eventName, String params) {
        evaluateJavascript(WVWebViewSupport.fireEventScript(eventName, params));
    }

    @Override
    public void addJsObject(String name, Object object) {
        support.jsObjects.put(name, object);
    }

    @Override
    public Object getJsObject(String name) {
        return support.jsObjects.get(name);
    }

    @Override
    public void showLoadingView() {
        uiModel.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        uiModel.hideLoadingView();
    }

    @Override
    public void clearCache() {
        clearCache(true);
    }

    @Override
    public void setDataOnActive(String data) {
        support.dataOnActive = data;
    }

    @Override
    public String getDataOnActive() {
        return support.dataOnActive;
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgentString(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }
}
