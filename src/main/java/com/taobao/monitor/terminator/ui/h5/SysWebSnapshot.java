/*
 * Snapshots a platform WebView: when JavaScript is enabled it loads the helper script into the
 * page, evaluates dom2UiDescription, and passes the returned JSON-encoded string to setValue.
 * Other views, or pages with JavaScript disabled, produce no result.
 */
package com.taobao.monitor.terminator.ui.h5;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class SysWebSnapshot extends AbsWebViewSnapshot {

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
