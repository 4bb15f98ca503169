/*
 * Implements IH5WebView around an IWebView from WebViewFactory and forwards most calls to it. The
 * constructor turns on JavaScript, installs client proxies that hold this object and the
 * JsBridgeImpl, removes several platform JavaScript interfaces on older API levels, extends the
 * user agent, and registers the plugins that JavaScript events reach through H5PluginManager. URLs
 * that AliAutoLoginManager accepts load only after auto-login reports success. destroy tears down
 * the plugins, then the bridge, then the view, after which the forwarding methods cannot be used.
 */
package com.alipay.android.msp.ui.webview.web;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.msp.ui.webview.auth.AliAutoLoginManager;
import com.alipay.android.msp.ui.webview.auth.AutoLoginCallback;
import com.alipay.android.msp.ui.webview.auth.AutoLoginResult;
import com.alipay.android.msp.ui.webview.jsbridge.H5Event;
import com.alipay.android.msp.ui.webview.jsbridge.JsBridgeImpl;
import com.alipay.android.msp.ui.webview.jsbridge.JsScriptLoader;
import com.alipay.android.msp.ui.webview.plugin.H5AutoLoginPlugin;
import com.alipay.android.msp.ui.webview.plugin.H5BridgePlugin;
import com.alipay.android.msp.ui.webview.plugin.H5MtopPlugin;
import com.alipay.android.msp.ui.webview.plugin.H5NotifyPlugin;
import com.alipay.android.msp.ui.webview.plugin.H5Plugin;
import com.alipay.android.msp.ui.webview.plugin.H5PluginManager;
import com.alipay.android.msp.ui.webview.plugin.H5RpcPlugin;
import com.alipay.android.msp.ui.webview.plugin.H5SchemePlugin;
import com.alipay.android.msp.ui.webview.plugin.H5ToastPlugin;
import com.alipay.android.msp.utils.LogUtil;

import java.util.Map;

public class H5WebviewImpl implements IH5WebView {
    /**
     * Configuration given to the constructor, possibly null, returned unchanged by getParams.
     */
    public Bundle           mParams;
    /**
     * Set to null by destroy, so every forwarding method must run before destroy.
     */
    public IWebView         mWebView;

    public H5PluginManager mH5PluginManager;
    public JsScriptLoader  mJsScriptLoader;
    public JsBridgeImpl    mJsBridge;
    public Context         mContext;

    public H5WebviewImpl(Context context, Bundle configuration) {
        mContext = context;
        mParams = configuration;
        String useSysWebView = "no";
        if(configuration != null) {
            useSysWebView = configuration.getString("useSysWebView", "no");
        }
        // Any value other than "yes", including a missing configuration, passes false to the
        // factory.
        mWebView = WebViewFactory.inst().createWebView(context, "yes".equals(useSysWebView) ? true : false);
        mJsScriptLoader = new JsScriptLoader();
        mH5PluginManager = new H5PluginManager();

        // The bridge is built before the chrome client proxy below, which is handed it.
        mJsBridge = new JsBridgeImpl(this);

        // JS设置
        IWebSettings webSettings = mWebView.getWebSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSavePassword(false);

        setWebViewClient(new WebViewClientProxy(this));
        setWebChromeClient(new WebChromeClientProxy(this, mJsBridge));

        H5BridgePolicy.negotiate();

        // 移除系统"searchBoxJavaBridge_"漏洞
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT <Build.VERSION_CODES.JELLY_BEAN_MR1){
            // Runs only on API levels 11 through 16, below JELLY_BEAN_MR1.
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }

        // 相关初始化
        initUserAgent();
        // initView does nothing for a null configuration; plugin registration comes last, after
        // the view, clients and user agent are set up.
        initView(configuration);
        initH5Plugins();
    }

    /**
     * If starting auto-login throws, the callback still gets a result with code "1001", which
     * loadUrl treats as failure, so the page is not loaded.
     */
    private void autoLogin(final String url, final AutoLoginCallback callback) {
        try {
            AliAutoLoginManager.inst().autoLoginAlipay(mContext, false, callback);
        } catch (Throwable t) {
            if(callback != null) {
                AutoLoginResult autoLoginResult = new AutoLoginResult();
                autoLoginResult.resultCode = "1001";
                callback.onAutoLogin(autoLoginResult);
            }
            LogUtil.printExceptionStackTrace(t);
        }
    }

    /**
     * 销毁Webview
     */
    private void destroyWebView() {
        if(mWebView == null) {
            return ;
        }
        try {
            // Loading about:blank and reloading clears the page before the view is detached from
            // its parent. This goes through this class's loadUrl, so the auto-login check applies
            // to it too.
            loadUrl("about:blank");
            reload();
            View view = mWebView.getView();
            ViewParent parent = view.getParent();
            if(parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        } catch (Throwable e) {
            LogUtil.printExceptionStackTrace(e);
        }
        // Runs even when clearing or detaching threw, so the engine is destroyed and the field
        // cleared in every case.
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * Registers seven plugins with the manager; all but H5SchemePlugin are given this view.
     */
    private void initH5Plugins() {
        //JSBridge注册
        register(new H5BridgePlugin(this));
        // 自动登录注册
        register(new H5AutoLoginPlugin(this));
        // 跳转注册
        register(new H5SchemePlugin());
        // RPC注册
        register(new H5RpcPlugin(this));
        // 事件通知注册
        register(new H5NotifyPlugin(this));
        // Toast统一实现
        register(new H5ToastPlugin(this));
        // mtop接口代理
        register(new H5MtopPlugin(this));
    }

    private void initUserAgent() {
        try {
            IWebSettings webSettings = mWebView.getWebSettings();
            String oldUA = webSettings.getUserAgentString();
            String newUA = oldUA + " AlipaySDK_mini/10.8.29.3";
            String clientVersion = H5Utils.getClientVersion(mContext);
            newUA += " AliApp(TB/" + clientVersion + ")";
            newUA += " TaobaoClient/" + clientVersion;
            newUA += " Language/zh-Hans";
            webSettings.setUserAgentString(newUA);
        } catch (Throwable t) {
            LogUtil.printExceptionStackTrace(t);
        }
    }
    /**
     * 初始化Webview视图
     * @param params 页面载入参数
     */
    private void initView(Bundle params) {
        // With a null configuration the long-press listener is not installed.
        if(params == null) {
            return ;
        }
        //屏蔽webview长按事件
        mWebView.getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the view's default long-press
                // handling does not run.
                return true;
            }
        });
    }

    /**
     * Passes false as the bridge's third argument; callJsBackWithCallbackKept differs only by
     * passing true.
     */
    @Override
    public void callJsBack(JSONObject data, String callbackId) {
        mJsBridge.callJsBack(data, callbackId, false);
    }

    @Override
    public void callJsBackWithCallbackKept(JSONObject data, String callbackId) {
        mJsBridge.callJsBack(data, callbackId, true);
    }

    @Override
    public void callJsBack(org.json.JSONObject data, String callbackId) {
        mJsBridge.callJsBack(data, callbackId, false);
    }

    /**
     * 销毁Webview
     */
    @Override
    public void destroy(){
        // Plugins and the bridge are released before the view is destroyed. mContext is cleared
        // last, so dispatchEvent after this passes a null context.
        mH5PluginManager.onDestroy();
        mJsBridge.onDestroy();
        destroyWebView();
        mContext = null;
    }

    @Override
    public boolean dispatchEvent(final H5Event event) {
        return mH5PluginManager.dispatch(mContext, event);
    }

    /**
     * 执行JS脚本
     * @param script   JS脚本
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        mWebView.evaluateJavascript(script, callback);
    }

    @Override
    public Context getContext() {
        // Returns the view's own context rather than mContext, and throws once destroy has run.
        return mWebView.getView().getContext();
    }

    @Override
    public int getCoreType() {
        return mWebView.getCoreType();
    }

    /**
     * 获取创建Webview时传入的配置信息
     */
    @Override
    public Bundle getParams() {
        return mParams;
    }

    @Override
    public android.view.View getView() {
        return mWebView.getView();
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public IWebSettings getWebSettings() {
        return mWebView.getWebSettings();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        mWebView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * 加载JSBridge
     */
    @Override
    public void loadJsBridge() {
        mJsScriptLoader.loadJsBridge(this);
    }

    @Override
    public void loadUrl(final String url) {
        // Whether auto-login is needed is decided for each URL. When it is, the load happens
        // inside the callback and only for result code "1000", so any other result leaves the
        // current page in place.
        if(AliAutoLoginManager.inst().canAutoLogin(url)) {
            autoLogin(url, new AutoLoginCallback() {
                @Override
                public void onAutoLogin(AutoLoginResult autoLoginResult) {
                    if(autoLoginResult != null && TextUtils.equals(autoLoginResult.resultCode, "1000")) {
                        mWebView.loadUrl(url);
                    }
                }
            });
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(final String url, final Map<String, String> extraHeaders) {
        // Same auto-login gate as loadUrl(String); the extra headers are sent only when the page
        // is actually loaded.
        if(AliAutoLoginManager.inst().canAutoLogin(url)) {
            autoLogin(url, new AutoLoginCallback() {
                @Override
                public void onAutoLogin(AutoLoginResult autoLoginResult) {
                    if(autoLoginResult != null && TextUtils.equals(autoLoginResult.resultCode, "1000")) {
                        mWebView.loadUrl(url, extraHeaders);
                    }
                }
            });
        } else {
            mWebView.loadUrl(url, extraHeaders);
        }
    }

    /**
     * 注册JS接口协议处理插件
     */
    @Override
    public void register(H5Plugin plugin) {
        mH5PluginManager.register(plugin);
    }

    /**
     * 刷新WebView
     */
    @Override
    public void reload() {
        mWebView.reload();
    }

    @Override
    public void removeJavascriptInterface(String interfaceName) {
        mWebView.removeJavascriptInterface(interfaceName);
    }

    /**
     * 重新载入JS脚本
     */
    @Override
    public void resetJsBridge() {
        mJsScriptLoader.resetJsBridge();
    }

    @Override
    public void setWebChromeClient(com.alipay.android.app.ui.webview.web.IWebChromeClient webChromeClient) {
        mWebView.setWebChromeClient(webChromeClient);
    }

    @Override
    public void setWebViewClient(IWebViewClient client) {
        mWebView.setWebViewClient(client);
    }

}
