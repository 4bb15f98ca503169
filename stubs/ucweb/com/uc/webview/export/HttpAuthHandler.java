// Stand-in for the UC web view SDK (com.uc.webview.export) over android.webkit: the answer to an HTTP auth request, passed on to the platform's handler.
package com.uc.webview.export;

public class HttpAuthHandler {
    private final android.webkit.HttpAuthHandler platform;

    public HttpAuthHandler(android.webkit.HttpAuthHandler platform) {
        this.platform = platform;
    }

    public void proceed(String username, String password) {
        if (platform != null) platform.proceed(username, password);
    }

    public void cancel() {
        if (platform != null) platform.cancel();
    }

    public boolean useHttpAuthUsernamePassword() {
        return platform != null && platform.useHttpAuthUsernamePassword();
    }
}
