// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge.WVApiPlugin): a JS bridge
// plugin; the bridge calls execute(action, params, callback) for each page call of "Name.action".
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;

public abstract class WVApiPlugin {
    public Context mContext;
    public IWVWebView mWebView;
    public Object paramObj;
    public String pluginName;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public void initialize(Context context, IWVWebView webView, Object paramObj) {
        this.paramObj = paramObj;
        initialize(context, webView);
    }

    public void initialize(Context context, IWVWebView webView, Object paramObj, String pluginName) {
        this.pluginName = pluginName;
        initialize(context, webView, paramObj);
    }

    public Context getContext() {
        return mContext;
    }

    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    /** execute, with a thrown error answered as the call's failure (the call then counts as handled). */
    public boolean executeSafe(String action, String params, WVCallBackContext callback) {
        try {
            return execute(action, params, callback);
        } catch (Throwable t) {
            Log.e("WVApiPlugin", "execute " + getClass().getName() + "." + action + " failed", t);
            if (callback != null) {
                WVResult result = new WVResult(WVResult.FAIL);
                result.addData("msg", String.valueOf(t));
                callback.error(result);
                return true;
            }
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }
}
