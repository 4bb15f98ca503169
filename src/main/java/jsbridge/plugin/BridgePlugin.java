/*
 * Contract for a native object that JavaScript reaches by name. JsBridge hands it the webview
 * through setWebView when it creates the object, calls execute with a method name and string
 * params, and forwards host lifecycle and activity results.
 */
package jsbridge.plugin;

import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

import androidx.annotation.NonNull;

import app.navigation.LifecycleListener;

import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

/**
 * webview中调用的桥接类,定义了生命周期等
 *
 */
public interface BridgePlugin extends LifecycleListener {
    @NonNull
    JsBridgeResult execute(final String methodName, String... params);

    public void setWebView(@NonNull IWVWebView webView);

    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
