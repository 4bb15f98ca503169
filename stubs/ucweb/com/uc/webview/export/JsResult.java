// Stand-in for the UC web view SDK (com.uc.webview.export) over android.webkit: the answer to a JS dialog, passed on to the platform's JsResult.
package com.uc.webview.export;

public class JsResult {
    final android.webkit.JsResult platform;

    public JsResult(android.webkit.JsResult platform) {
        this.platform = platform;
    }

    public void confirm() {
        if (platform != null) platform.confirm();
    }

    public void cancel() {
        if (platform != null) platform.cancel();
    }
}
