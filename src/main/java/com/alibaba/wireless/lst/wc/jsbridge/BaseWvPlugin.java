/*
 * A base class for WindVane JS bridge plugins. It passes bridge calls and lifecycle events to an
 * optional proxy plugin of type T, and gives subclasses lookups for the host, the web view and
 * service handlers for each call. Every handler getter works the same way. It resolves a Context
 * through getContext (host Activity, then web view context, then mContext). It returns that
 * context when it implements the wanted interface. Otherwise it falls back to the matching getter
 * on the WebPluginRegistry singleton. Subclasses that override execute, such as the plugins below,
 * bypass the proxy for actions but still reach it through the lifecycle overrides when they call
 * super.
 */
package com.alibaba.wireless.lst.wc.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.view.ViewParent;

import app.navigation.WebPluginRegistry;
import app.navigation.actionbar.LoginService2;
import app.navigation.actionbar.AuthService;
import app.navigation.actionbar.KeyValueStore;
import app.navigation.actionbar.MediaPicker2;
import app.navigation.actionbar.PermissionChecker2;
import app.navigation.actionbar.EventNotifier;
import app.navigation.actionbar.ConfigStore;
import app.navigation.actionbar.MessageDisplayer;
import app.navigation.actionbar.SystemBarMetrics;
import app.bridge.BridgeReply;

public abstract class BaseWvPlugin<T extends WVApiPlugin> extends WVApiPlugin {

    /**
     * Target for delegation. It stays null unless setProxy is called, and every forwarding method
     * checks for null first.
     */
    public T proxy;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if (proxy != null) {
            return proxy.executeSafe(action, params, callbackContext);
        } else {
            return false;
        }
    }

    /**
     * Prefers the resolved context when it implements LoginService2. If not, it falls back to the
     * registry's getPluginHandler. The getters below repeat this pattern with their own interface
     * and registry getter.
     */
    public LoginService2 getAccountHandler(WVCallBackContext callbackContext) {
        Context context = getContext(callbackContext);
        if (context != null && context instanceof LoginService2) {
            return (LoginService2) context;
        }
        return WebPluginRegistry.getInstance().getPluginHandler();
    }

    public AuthService getAliPayHandler(WVCallBackContext callbackContext) {
        Context context = getContext(callbackContext);
        if (context != null && context instanceof AuthService) {
            return (AuthService) context;
        }
        return WebPluginRegistry.getInstance().getPluginInterceptor();
    }

    public KeyValueStore getBadgeHandler(WVCallBackContext callbackContext) {
        Context context = getContext(callbackContext);
        if (context != null && context instanceof KeyValueStore) {
            return (KeyValueStore) context;
        }
        return WebPluginRegistry.getInstance().getUiListener();
    }

    public MediaPicker2 getBaseHandler(WVCallBackContext callbackContext) {
        Context context = getContext(callbackContext);
        if (context != null && context instanceof MediaPicker2) {
            return (MediaPicker2) context;
        }
        return WebPluginRegistry.getInstance().getRequestHandler();
    }

    /**
     * Resolution order: the Activity from getHost, then the context of the call's web view, then
     * the plugin's own mContext when no web view is known. It can return null only if that last
     * field is null.
     */
    public Context getContext(WVCallBackContext callbackContext) {
        Activity host = getHost(callbackContext);
        if (host != null) {
            return host;
        }
        IWVWebView webView = getWebView(callbackContext);
        if (webView == null) {
            return mContext;
        } else {
            return webView.getContext();
        }
    }

    public PermissionChecker2 getDeviceHandler(WVCallBackContext callbackContext) {
        Context context = getContext(callbackContext);
        if (context != null && context instanceof PermissionChecker2) {
            return (PermissionChecker2) context;
        }
        return WebPluginRegistry.getInstance().getFileHandler();
    }

    /**
     * This does not return the call's web view itself. For a WVWebView or WVUCWebView, it returns
     * that view's parent when the parent implements IWVWebView. In every other case it returns
     * null.
     */
    public IWVWebView getLstWebView(WVCallBackContext callbackContext) {
        IWVWebView webView = getWebView(callbackContext);
        if (webView == null) {
            return null;
        }
        if (webView instanceof WVWebView) {
            WVWebView wvWebView = (WVWebView) webView;
            ViewParent parent = wvWebView.getParent();
            if (parent instanceof IWVWebView) {
                return (IWVWebView) parent;
            }
        }
        if (webView instanceof WVUCWebView) {
            WVUCWebView wvWebView = (WVUCWebView) webView;
            ViewParent parent = wvWebView.getParent();
            if (parent instanceof IWVWebView) {
                return (IWVWebView) parent;
            }
        }
        return null;
    }

    public EventNotifier getShareHandler(WVCallBackContext callbackContext) {
        Context context = getContext(callbackContext);
        if (context != null && context instanceof EventNotifier) {
            return (EventNotifier) context;
        }
        return WebPluginRegistry.getInstance().getCameraHandler();
    }

    public ConfigStore getStorageHandler(WVCallBackContext callbackContext) {
        Context context = getContext(callbackContext);
        if (context != null && context instanceof ConfigStore) {
            return (ConfigStore) context;
        }
        return WebPluginRegistry.getInstance().getLoginHandler();
    }

    public MessageDisplayer getUtHandler(WVCallBackContext callbackContext) {
        Context context = getContext(callbackContext);
        if (context != null && context instanceof MessageDisplayer) {
            return (MessageDisplayer) context;
        }
        return WebPluginRegistry.getInstance().getShareHandler();
    }

    public SystemBarMetrics getWangWangHandler(WVCallBackContext callbackContext) {
        Context context = getContext(callbackContext);
        if (context != null && context instanceof SystemBarMetrics) {
            return (SystemBarMetrics) context;
        }
        return WebPluginRegistry.getInstance().getNavBarHandler();
    }

    public IWVWebView getWebView(WVCallBackContext callbackContext) {
        // A call's own web view takes priority. The plugin-wide mWebView covers a null callback
        // context and a callback without a web view.
        if (callbackContext == null) {
            return mWebView;
        } else {
            IWVWebView webview = callbackContext.getWebview();
            if (webview != null) {
                return webview;
            }
            return mWebView;
        }
    }

    @Override
    public void initialize(Context context, IWVWebView view, Object paramsObject) {
        // The base plugin is initialized before the proxy, so mContext and mWebView are set first.
        // A proxy set after this call is never initialized here.
        super.initialize(context, view, paramsObject);
        if (proxy == null) {
            return;
        }
        proxy.initialize(context, view, paramsObject);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (proxy == null) {
            return;
        }
        proxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (proxy == null) {
            return;
        }
        proxy.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (proxy == null) {
            return;
        }
        proxy.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (proxy == null) {
            return;
        }
        proxy.onResume();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (proxy == null) {
            return;
        }
        proxy.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * To have the proxy initialized through initialize, set it before that call. Replacing it
     * later switches all further forwarding to the new instance.
     */
    public void setProxy(T proxy) {
        this.proxy = proxy;
    }

    /**
     * Fallback used only when the web view gives no Activity. It returns mContext when that is
     * itself an Activity.
     */
    private Activity getHost() {
        if (mContext != null && mContext instanceof Activity) {
            return (Activity) mContext;
        }
        return null;
    }

    public Activity getHost(WVCallBackContext callbackContext) {
        IWVWebView webView = getWebView(callbackContext);
        // The Activity comes from the resolved web view first. Only when that yields null does the
        // plugin's own context get tried.
        Activity activity = BridgeReply.getActivity(webView);
        if (activity == null) {
            activity = getHost();
        }
        return activity;
    }
}
