/*
 * Wraps a custom-view-hidden callback from either the UC or the Android WebView and re-exposes it
 * through either engine's interface, so a hide notification from one engine reaches the callback
 * that came from the other.
 */
package com.alibaba.wireless.lst.wc.core;

import android.webkit.WebChromeClient;

/**
 * Support uc webview and android webview
 */
public class LstCustomViewCallback {
    public final com.uc.webview.export.WebChromeClient.CustomViewCallback ucCallback;
    public final WebChromeClient.CustomViewCallback systemCallback;

    /**
     * Each constructor leaves the other engine's field null, and notifyViewHidden relies on that
     * to pick which callback to call.
     */
    public LstCustomViewCallback(com.uc.webview.export.WebChromeClient.CustomViewCallback ucCallback) {
        this.ucCallback = ucCallback;
        this.systemCallback = null;
    }

    public LstCustomViewCallback(WebChromeClient.CustomViewCallback systemCallback) {
        this.systemCallback = systemCallback;
        this.ucCallback = null;
    }

    /**
     * The returned adapter forwards to notifyViewHidden, so a system callback can be passed where
     * UC expects one; asSystemCallback does the reverse.
     */
    public com.uc.webview.export.WebChromeClient.CustomViewCallback asUcCallback() {
        return new com.uc.webview.export.WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                notifyViewHidden();
            }
        };
    }

    public WebChromeClient.CustomViewCallback asSystemCallback() {
        return new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                notifyViewHidden();
            }
        };
    }

    /**
     * Calls the UC callback when it is set, otherwise the system one.
     */
    public void notifyViewHidden() {
        if (ucCallback != null) {
            ucCallback.onCustomViewHidden();
        } else {
            systemCallback.onCustomViewHidden();
        }
    }
}
