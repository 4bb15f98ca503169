// Stand-in for the UC web view SDK (com.uc.webview.export) over android.webkit: a resource request of the page.
package com.uc.webview.export;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class WebResourceRequest {
    private final String method;
    private final Map<String, String> headers;
    private final Uri url;
    private final boolean hasGesture;
    private final boolean forMainFrame;
    private final boolean redirect;

    public WebResourceRequest(String method, Map<String, String> headers, Uri url, boolean hasGesture,
                              boolean forMainFrame) {
        this(method, headers, url, hasGesture, forMainFrame, false);
    }

    public WebResourceRequest(String method, Map<String, String> headers, Uri url, boolean hasGesture,
                              boolean forMainFrame, boolean redirect) {
        this.method = method;
        this.headers = headers == null ? new HashMap<String, String>() : headers;
        this.url = url;
        this.hasGesture = hasGesture;
        this.forMainFrame = forMainFrame;
        this.redirect = redirect;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getRequestHeaders() {
        return headers;
    }

    public Uri getUrl() {
        return url;
    }

    public boolean hasGesture() {
        return hasGesture;
    }

    public boolean isForMainFrame() {
        return forMainFrame;
    }

    public boolean isRedirect() {
        return redirect;
    }
}
