// Stand-in for the UC web view SDK (com.uc.webview.export) over android.webkit: the answer to an SSL error, passed on to the platform's handler.
package com.uc.webview.export;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler platform;

    public SslErrorHandler(android.webkit.SslErrorHandler platform) {
        this.platform = platform;
    }

    public void proceed() {
        if (platform != null) platform.proceed();
    }

    public void cancel() {
        if (platform != null) platform.cancel();
    }
}
