/*
 * Records the URL of the first system or UC web view visited whose getUrl() is non-null; once set,
 * later views are ignored, and result() returns it or null.
 */
package com.taobao.monitor.terminator.ui;

import android.view.View;
import android.webkit.WebView;

public class UrlAnalyzer implements UiAnalysis, UiResult<String> {
    public String url = null;

    @Override
    public void analysis(View view) {
        if (url != null) {
            return;
        }
        if (view instanceof WebView) {
            url = ((WebView) view).getUrl();
        } else if (view instanceof com.uc.webview.export.WebView) {
            url = ((com.uc.webview.export.WebView) view).getUrl();
        }
    }

    @Override
    public String result() {
        return url;
    }
}
