/*
 * Follows the same flow as SysWebSnapshot for the WebView class from com.uc.webview.export: with
 * JavaScript enabled it loads the helper script, evaluates dom2UiDescription, and feeds the
 * callback's string to setValue. Otherwise no result is produced.
 */
package com.taobao.monitor.terminator.ui.h5;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

public class UCWebSnapshot extends AbsWebViewSnapshot {

    public static final String TAG = "WebUiSnapshot";

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void doTakeSnapshot(View view) {
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            if (webView.getSettings().getJavaScriptEnabled()) {
                webView.loadUrl(DOM_2_UI_DESCRIPTION_JS);
                webView.evaluateJavascript("dom2UiDescription()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        setValue(value);
                    }
                });
            }
        }
    }
}
