/*
 * Wraps an existing WVCallBackContext and forwards every overridden call to it: success, error,
 * events, token and webview access. A subclass can override a single method to change that one
 * call while the rest still reach the wrapped context.
 */
package jsbridge.plugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

import androidx.annotation.NonNull;

public class CallbackContextDelegate extends WVCallBackContext {
    public final WVCallBackContext delegate;

    public CallbackContextDelegate(@NonNull WVCallBackContext callbackContext) {
        // The superclass is built with the same webview, but the overridden getters and setters
        // below read and write the delegate's state, not this object's.
        super(callbackContext.getWebview());
        this.delegate = callbackContext;
    }

    @Override
    public void error() {
        delegate.error();
    }

    @Override
    public void fireEvent(String s, String s1) {
        delegate.fireEvent(s, s1);
    }

    @Override
    public String getToken() {
        return delegate.getToken();
    }

    @Override
    public IWVWebView getWebview() {
        return delegate.getWebview();
    }

    @Override
    public void setNeedfireNativeEvent(String s, boolean b) {
        delegate.setNeedfireNativeEvent(s, b);
    }

    @Override
    public void setToken(String s) {
        delegate.setToken(s);
    }

    @Override
    public void setWebview(IWVWebView iwvWebView) {
        delegate.setWebview(iwvWebView);
    }

    @Override
    public void success() {
        delegate.success();
    }

    @Override
    public void error(WVResult wvResult) {
        delegate.error(wvResult);
    }

    @Override
    public void fireEvent(String s) {
        delegate.fireEvent(s);
    }

    @Override
    public void success(WVResult wvResult) {
        delegate.success(wvResult);
    }

    @Override
    public void error(String s) {
        delegate.error(s);
    }

    @Override
    public void success(String s) {
        delegate.success(s);
    }
}
