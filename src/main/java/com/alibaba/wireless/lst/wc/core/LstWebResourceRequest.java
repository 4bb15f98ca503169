/*
 * Wraps a single web resource request from either the UC WebView export API or the platform
 * android.webkit API, so interception code can read the method, headers, URL, gesture flag and
 * main-frame flag without knowing which engine produced it. Each constructor sets exactly one of
 * the two public fields and leaves the other null. Every getter except isRedirect tries the UC
 * request first and otherwise falls back to the platform one. The two conversion methods go back
 * to either engine type: the UC one copies the current values, while the platform one returns an
 * object that forwards each call to this wrapper.
 */
package com.alibaba.wireless.lst.wc.core;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;

import java.util.HashMap;
import java.util.Map;

public class LstWebResourceRequest {

    /**
     * Non-null only when built from a UC request; while it is null, the getters read
     * webResourceRequest instead.
     */
    public final com.uc.webview.export.WebResourceRequest ucWebResourceRequest;
    public final WebResourceRequest webResourceRequest;

    public LstWebResourceRequest(com.uc.webview.export.WebResourceRequest webResourceRequest) {
        ucWebResourceRequest = webResourceRequest;
        this.webResourceRequest = null;
    }

    public LstWebResourceRequest(WebResourceRequest webResourceRequest) {
        this.webResourceRequest = webResourceRequest;
        ucWebResourceRequest = null;
    }

    /**
     * Builds a new UC request from this wrapper's getters. The header map must be a HashMap at
     * runtime because of the cast. For a platform request below API 21 the values are a null
     * method, null headers, a null URL and false flags.
     */
    public com.uc.webview.export.WebResourceRequest toUcWebResourceRequest() {
        return new com.uc.webview.export.WebResourceRequest(
                getMethod(),
                (HashMap<String, String>) getRequestHeaders(),
                getUrl(),
                hasGesture(),
                isForMainFrame()
        );
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceRequest toWebResourceRequest() {
        // Each method forwards to this wrapper when it is called, so the result reflects the
        // wrapped request and is not a snapshot.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return LstWebResourceRequest.this.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return LstWebResourceRequest.this.isForMainFrame();
            }

            @Override
            public boolean isRedirect() {
                // Goes through isRedirect, which reads only the platform request.
                return LstWebResourceRequest.this.isRedirect();
            }

            @Override
            public boolean hasGesture() {
                return LstWebResourceRequest.this.hasGesture();
            }

            @Override
            public String getMethod() {
                return LstWebResourceRequest.this.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return LstWebResourceRequest.this.getRequestHeaders();
            }
        };
    }

    /**
     * Every getter uses the same dispatch: UC request first, then the platform request. A wrapper
     * holding neither throws NullPointerException.
     */
    public String getMethod() {
        if (ucWebResourceRequest != null) {
            return ucWebResourceRequest.getMethod();
        } else {
            if (webResourceRequest == null) {
                throw new NullPointerException();
            }
            // The platform getters exist only from API 21. On older releases the method falls
            // through to null, or to false for the boolean getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return webResourceRequest.getMethod();
            }
        }
        return null;
    }

    public Map<String, String> getRequestHeaders() {
        if (ucWebResourceRequest != null) {
            return ucWebResourceRequest.getRequestHeaders();
        } else {
            if (webResourceRequest == null) {
                throw new NullPointerException();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return webResourceRequest.getRequestHeaders();
            }
        }
        return null;
    }

    public Uri getUrl() {
        if (ucWebResourceRequest != null) {
            return ucWebResourceRequest.getUrl();
        } else {
            if (webResourceRequest == null) {
                throw new NullPointerException();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return webResourceRequest.getUrl();
            }
        }
        return null;
    }

    public boolean hasGesture() {
        if (ucWebResourceRequest != null) {
            return ucWebResourceRequest.hasGesture();
        } else {
            if (webResourceRequest == null) {
                throw new NullPointerException();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return webResourceRequest.hasGesture();
            }
        }
        return false;
    }

    public boolean isForMainFrame() {
        if (ucWebResourceRequest != null) {
            return ucWebResourceRequest.isForMainFrame();
        } else {
            if (webResourceRequest == null) {
                throw new NullPointerException();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return webResourceRequest.isForMainFrame();
            }
        }
        return false;
    }

    /**
     * Unlike the other getters, this one has no UC branch and reads webResourceRequest directly,
     * and that field is null for a wrapper built from a UC request.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public boolean isRedirect() {
        return webResourceRequest.isRedirect();
    }


}
