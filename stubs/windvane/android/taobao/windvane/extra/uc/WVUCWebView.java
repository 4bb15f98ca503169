// Stand-in for the WindVane web container SDK (android.taobao.windvane.extra.uc.WVUCWebView): the UC web
// view stand-in (over a platform WebView) with the JS bridge: "__windvane__" dispatches page calls to the
// plugins registered with WVPluginManager, and their callbacks go back through evaluateJavascript.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.taobao.windvane.webview.WVWebViewSupport;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class WVUCWebView extends WebView implements IWVWebView {
    private final WVWebViewSupport support;
    private final WVUIModel uiModel = new WVUIModel(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean live = true;

    public WVUCWebView(Context context) {
        this(context, null);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        support = new WVWebViewSupport(context, this);
        addJavascriptInterface(support.newBridge(this), "__windvane__");
        setWebViewClient(new WVUCWebViewClient(context));
    }

    @Override
    public void setWebViewClient(final WebViewClient client) {
        final WebViewClient c = client == null ? new WebViewClient() : client;
        super.setWebViewClient(new WVUCWebViewClient(getContext()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return c.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                c.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WVUCWebView.this.evaluateJavascript("javascript:" + WVWebViewSupport.WINDVANE_JS);
                c.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                c.onLoadResource(view, url);
            }

            @Override
            public com.uc.webview.export.WebResourceResponse shouldInterceptRequest(WebView view,
                    com.uc.webview.export.WebResourceRequest request) {
                return c.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                c.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                c.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedSslError(WebView view, com.uc.webview.export.SslErrorHandler h,
                                           android.net.http.SslError e) {
                c.onReceivedSslError(view, h, e);
            }
        });
    }

    public WVPluginEntryManager getEntryManager() {
        return support.entryManager;
    }

    public WVUIModel getWvUIModel() {
        return uiModel;
    }

    public boolean isLive() {
        return live;
    }

    @Override
    public void destroy() {
        live = false;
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
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (support != null) {
            support.entryManager.onScrollChanged(l, t, oldl, oldt);
        }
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
        if (script == null || !live) {
            return;
        }
        final String js = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.evaluateJavascript(js, resultCallback);
        } else {
            handler.post(() -> WVUCWebView.super.evaluateJavascript(js, resultCallback));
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
