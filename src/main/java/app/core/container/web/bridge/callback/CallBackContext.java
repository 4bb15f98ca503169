package app.core.container.web.bridge.callback;

import android.taobao.windvane.webview.IWVWebView;

import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * A WindVane callback context for plugins called from native code (e.g. Weex modules): success and
 * error answers go to the listener instead of a page.
 */
public class CallBackContext extends WVCallBackContext {
    public CallbackListener listener;

    public CallBackContext(IWVWebView webView) {
        super(webView);
    }

    public void setListener(CallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void success(String json) {
        if (listener != null) {
            listener.success(json);
        } else {
            super.success(json);
        }
    }

    @Override
    public void successAndKeepAlive(String json) {
        if (listener != null) {
            listener.success(json);
        } else {
            super.successAndKeepAlive(json);
        }
    }

    @Override
    public void error(String json) {
        if (listener != null) {
            listener.error(json);
        } else {
            super.error(json);
        }
    }
}
