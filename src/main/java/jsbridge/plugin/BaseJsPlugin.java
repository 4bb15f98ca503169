/*
 * Base for bridge plugins: holds the webview that JsBridge assigns through setWebView and derives
 * the Activity and Context from it. It resolves collaborator services either from that Context or
 * from the WebPluginRegistry singleton. Lifecycle and activity-result callbacks are empty, so
 * subclasses override only the ones they need, while execute is left for them to implement.
 */
package jsbridge.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

import androidx.annotation.NonNull;

import app.navigation.WebPluginRegistry;
import app.navigation.actionbar.LoginService2;
import app.navigation.actionbar.MediaPicker2;
import app.bridge.BridgeReply;

/**
 * JS插件基类
 *
 */
public abstract class BaseJsPlugin implements BridgePlugin {

    // 交互webview
    public IWVWebView webView;

    /**
     * @return 返回Activity
     */
    public Activity getActivity() {
        return BridgeReply.getActivity(this.webView);
    }

    /**
     * @return 返回一个上下文环境,获取不到Activity的话,用webView的上下文
     */
    public Context getContext() {
        Context context = getActivity();

        // When no Activity is found, falls back to the webview's own context; if webView was never
        // set, the result is null.
        if (context == null) {
            if (webView == null) {
                context = null;
            } else {
                context = webView.getContext();
            }
        }

        return context;
    }

    /**
     * 获取媒体选择接口
     */
    public MediaPicker2 getMediaPicker() {
        MediaPicker2 mediaPicker2 = null;
        Context context = getContext();
        // A host Context that implements MediaPicker2 takes priority over the registry's request
        // handler; a null Context also falls through to the registry.
        if (context != null && context instanceof MediaPicker2) {
            mediaPicker2 = (MediaPicker2) context;
        } else {
            mediaPicker2 = WebPluginRegistry.getInstance().getRequestHandler();
        }

        return mediaPicker2;
    }

    public LoginService2 getLoginService() {
        LoginService2 loginService = null;
        Context context = getContext();
        // Same resolution as getMediaPicker, with the registry's plugin handler as the fallback.
        if (context != null && context instanceof LoginService2) {
            loginService = (LoginService2) context;
        } else {
            loginService = WebPluginRegistry.getInstance().getPluginHandler();
        }
        return loginService;
    }

    @Override
    public void setWebView(@NonNull IWVWebView webView) {
        this.webView = webView;
    }

    /**
     * Posts onto the webview's View, so it may only be called after setWebView; before that
     * webView is null and this throws NullPointerException.
     */
    public void postToView(Runnable runnable) {
        this.webView.getView().post(runnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

}
