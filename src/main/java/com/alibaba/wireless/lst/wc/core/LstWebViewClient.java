/*
 * Routes WebView callbacks from either engine to the matching WindVane client. Each dispatch
 * method checks the runtime class of the IWVWebView it receives. An android.webkit.WebView goes to
 * systemClient, a UC WebView goes to ucClient, and any other object is ignored, giving false or
 * null where a result is expected. createSystemWebViewClient and createUcWebViewClient build
 * clients to install on a WebView. Their overrides cast the view to IWVWebView and call back into
 * the dispatch methods, so callbacks of both engines pass through this one object. Interception
 * goes through LstWebResourceRequest and LstWebResourceResponse, so one method serves both
 * engines' request and response types.
 */
package com.alibaba.wireless.lst.wc.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceResponse;

/**
 * Forwards WebView callbacks to the system or UC WindVane client, depending on the kind of WebView.
 */
public class LstWebViewClient {

    /**
     * Kept so the create methods can build new WindVane clients with the same Context.
     */
    public final Context context;

    /**
     * Plain WindVane clients that receive the forwarded calls. Every dispatch checks them for
     * null, so setting either to null turns off forwarding for that engine. They must stay
     * distinct from the clients returned by the create methods, because those call back into this
     * class. Storing one of them here would make a dispatch call itself until the stack overflows.
     */
    public WVWebViewClient systemClient;
    public WVUCWebViewClient ucClient;

    /**
     * Both clients are built at once, so an instance can dispatch for either engine whichever
     * WebView type the caller later uses.
     */
    public LstWebViewClient(@NonNull Context context) {
        this.systemClient = new WVWebViewClient(context);
        this.ucClient = new WVUCWebViewClient(context);
        this.context = context;
    }

    /**
     * Returns the chosen client's answer on whether it handles the URL itself. With no matching
     * engine it returns false, which lets the WebView load the URL normally.
     */
    public boolean overrideUrlLoading(IWVWebView webView, String url) {
        if (webView instanceof WebView && systemClient != null) {
            return systemClient.shouldOverrideUrlLoading((WebView) webView, url);
        }
        if (webView instanceof com.uc.webview.export.WebView && ucClient != null) {
            return ucClient.shouldOverrideUrlLoading((com.uc.webview.export.WebView) webView, url);
        }

        return false;
    }

    /**
     * Like the other void dispatchers, this has no result and does nothing when the view matches
     * neither type.
     */
    public void pageFinished(IWVWebView webView, String url) {
        if (webView instanceof WebView && systemClient != null) {
            systemClient.onPageFinished((WebView) webView, url);
        }
        if (webView instanceof com.uc.webview.export.WebView && ucClient != null) {
            ucClient.onPageFinished((com.uc.webview.export.WebView) webView, url);
        }
    }

    public void pageStarted(IWVWebView webView, String url, Bitmap favicon) {
        if (webView instanceof WebView && systemClient != null) {
            systemClient.onPageStarted((WebView) webView, url, favicon);
        }
        if (webView instanceof com.uc.webview.export.WebView && ucClient != null) {
            ucClient.onPageStarted((com.uc.webview.export.WebView) webView, url, favicon);
        }
    }

    /**
     * Carries no WebView, so it cannot pick by type and goes only to the UC client.
     */
    public void restoreSnapshotFileCompleted() {
        if (ucClient != null) {
            ucClient.onRestoreSnapshotFileCompleted();
        }
    }

    public void loadResource(IWVWebView webView, String url) {
        if (webView instanceof WebView && systemClient != null) {
            systemClient.onLoadResource((WebView) webView, url);
        }
        if (webView instanceof com.uc.webview.export.WebView && ucClient != null) {
            ucClient.onLoadResource((com.uc.webview.export.WebView) webView, url);
        }
    }

    /**
     * Wraps whichever engine's response in LstWebResourceResponse so the create methods can turn
     * it back into their engine's type. A null result means no interception.
     */
    public LstWebResourceResponse interceptRequest(IWVWebView webView, String url) {
        if (webView instanceof WebView && systemClient != null) {
            return LstWebResourceResponse.from(systemClient.shouldInterceptRequest((WebView) webView, url));
        }
        if (webView instanceof com.uc.webview.export.WebView && ucClient != null) {
            return LstWebResourceResponse.from(ucClient.shouldInterceptRequest((com.uc.webview.export.WebView) webView, url));
        }

        // Reached when the view is neither engine type or its client is null.
        return null;
    }

    /**
     * Same routing as interceptRequest, but for the request-object form. The LstWebResourceRequest
     * is converted to the engine's own request type, and a null request is passed on as null.
     */
    public LstWebResourceResponse interceptResourceRequest(IWVWebView webView, LstWebResourceRequest request) {
        // WebResourceRequest exists only from API 21 (LOLLIPOP). Below that, a system WebView
        // fails this test and also the UC test. For example, on API 19 the method returns null and
        // the resource loads without interception.
        if (webView instanceof WebView && systemClient != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return LstWebResourceResponse.from(systemClient.shouldInterceptRequest((WebView) webView,
                    request != null ? request.toWebResourceRequest() : null));
        }
        if (webView instanceof com.uc.webview.export.WebView && ucClient != null) {
            return LstWebResourceResponse.from(ucClient.shouldInterceptRequest((com.uc.webview.export.WebView) webView,
                    request != null ? request.toUcWebResourceRequest() : null));
        }

        return null;
    }

    public void receivedError(IWVWebView webView, int errorCode, String description, String failingUrl) {
        if (webView instanceof WebView && systemClient != null) {
            systemClient.onReceivedError((WebView) webView, errorCode, description, failingUrl);
        }
        if (webView instanceof com.uc.webview.export.WebView && ucClient != null) {
            ucClient.onReceivedError((com.uc.webview.export.WebView) webView, errorCode, description, failingUrl);
        }
    }

    public void formResubmission(IWVWebView webView, Message dontResend, Message resend) {
        if (webView instanceof WebView && systemClient != null) {
            systemClient.onFormResubmission((WebView) webView, dontResend, resend);
        }
        if (webView instanceof com.uc.webview.export.WebView && ucClient != null) {
            ucClient.onFormResubmission((com.uc.webview.export.WebView) webView, dontResend, resend);
        }
    }

    public void updateVisitedHistory(IWVWebView webView, String url, boolean isReload) {
        if (webView instanceof WebView && systemClient != null) {
            systemClient.doUpdateVisitedHistory((WebView) webView, url, isReload);
        }
        if (webView instanceof com.uc.webview.export.WebView && ucClient != null) {
            ucClient.doUpdateVisitedHistory((com.uc.webview.export.WebView) webView, url, isReload);
        }
    }

    /**
     * The SSL and HTTP auth handlers are engine-specific types. So these come as overload pairs,
     * picked at compile time by the WebView's static type rather than by an instanceof check.
     */
    public void receivedSslError(com.uc.webview.export.WebView webView, SslErrorHandler handler, SslError error) {
        if (ucClient != null) {
            ucClient.onReceivedSslError(webView, handler, error);
        }
    }

    public void receivedSslError(WebView webView, android.webkit.SslErrorHandler handler, SslError error) {
        if (systemClient != null) {
            systemClient.onReceivedSslError(webView, handler, error);
        }
    }

    public void receivedHttpAuthRequest(com.uc.webview.export.WebView webView, HttpAuthHandler handler, String host, String realm) {
        if (ucClient != null) {
            ucClient.onReceivedHttpAuthRequest(webView, handler, host, realm);
        }
    }

    public void receivedHttpAuthRequest(WebView webView, android.webkit.HttpAuthHandler handler, String host, String realm) {
        if (systemClient != null) {
            systemClient.onReceivedHttpAuthRequest(webView, handler, host, realm);
        }
    }

    /**
     * Only a UC variant exists here, and the call goes straight to ucClient.
     */
    public void unhandledInputEvent(com.uc.webview.export.WebView webView, InputEvent event) {
        if (ucClient != null) {
            ucClient.onUnhandledInputEvent(webView, event);
        }
    }

    /**
     * Returns false when nothing matches, so the WebView handles the key itself.
     */
    public boolean overrideKeyEvent(IWVWebView webView, KeyEvent event) {
        if (webView instanceof WebView && systemClient != null) {
            return systemClient.shouldOverrideKeyEvent((WebView) webView, event);
        }
        if (webView instanceof com.uc.webview.export.WebView && ucClient != null) {
            return ucClient.shouldOverrideKeyEvent((com.uc.webview.export.WebView) webView, event);
        }

        return false;
    }

    public void scaleChanged(IWVWebView webView, float oldScale, float newScale) {
        if (webView instanceof WebView && systemClient != null) {
            systemClient.onScaleChanged((WebView) webView, oldScale, newScale);
        }
        if (webView instanceof com.uc.webview.export.WebView && ucClient != null) {
            ucClient.onScaleChanged((com.uc.webview.export.WebView) webView, oldScale, newScale);
        }
    }

    public void unhandledKeyEvent(IWVWebView webView, KeyEvent event) {
        if (webView instanceof WebView && systemClient != null) {
            systemClient.onUnhandledKeyEvent((WebView) webView, event);
        }
        if (webView instanceof com.uc.webview.export.WebView && ucClient != null) {
            ucClient.onUnhandledKeyEvent((com.uc.webview.export.WebView) webView, event);
        }
    }

    /**
     * Builds a UC client whose overrides send each callback back through this object's dispatch
     * methods, so overriding a dispatch method in a subclass also changes behaviour for UC pages.
     * The WebView it is installed on must implement IWVWebView, or the casts below throw
     * ClassCastException.
     */
    public WVUCWebViewClient createUcWebViewClient() {
        return new WVUCWebViewClient(context) {
            @Override
            public void doUpdateVisitedHistory(com.uc.webview.export.WebView webView, String s, boolean b) {
                // Casting to IWVWebView lets the shared dispatcher pick the client by runtime
                // type, which routes this UC view back to ucClient.
                LstWebViewClient.this.updateVisitedHistory((IWVWebView) webView, s, b);
            }

            @Override
            public void onFormResubmission(com.uc.webview.export.WebView wView, Message dontResend, Message resend) {
                LstWebViewClient.this.formResubmission((IWVWebView) wView, dontResend, resend);
            }

            @Override
            public void onLoadResource(com.uc.webview.export.WebView webView, String s) {
                LstWebViewClient.this.loadResource((IWVWebView) webView, s);
            }

            @Override
            public void onPageFinished(com.uc.webview.export.WebView webView, String s) {
                LstWebViewClient.this.pageFinished((IWVWebView) webView, s);
            }

            @Override
            public void onPageStarted(com.uc.webview.export.WebView webView, String s, Bitmap bitmap) {
                LstWebViewClient.this.pageStarted((IWVWebView) webView, s, bitmap);
            }

            @Override
            public void onReceivedError(com.uc.webview.export.WebView webView, int i, String s, String s1) {
                LstWebViewClient.this.receivedError((IWVWebView) webView, i, s, s1);
            }

            @Override
            public void onReceivedHttpAuthRequest(com.uc.webview.export.WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
                // No cast here: passing the UC WebView type directly selects the UC overload of
                // receivedHttpAuthRequest. The SSL and input event overrides below work the same
                // way.
                LstWebViewClient.this.receivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
            }

            @Override
            public void onReceivedSslError(com.uc.webview.export.WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                LstWebViewClient.this.receivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public void onRestoreSnapshotFileCompleted() {
                LstWebViewClient.this.restoreSnapshotFileCompleted();
            }

            @Override
            public void onScaleChanged(com.uc.webview.export.WebView webView, float v, float v1) {
                LstWebViewClient.this.scaleChanged((IWVWebView) webView, v, v1);
            }

            @Override
            public void onUnhandledInputEvent(com.uc.webview.export.WebView webView, InputEvent inputEvent) {
                LstWebViewClient.this.unhandledInputEvent(webView, inputEvent);
            }

            @Override
            public void onUnhandledKeyEvent(com.uc.webview.export.WebView webView, KeyEvent event) {
                LstWebViewClient.this.unhandledKeyEvent((IWVWebView) webView, event);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(com.uc.webview.export.WebView webView, String s) {
                LstWebResourceResponse response = LstWebViewClient.this.interceptRequest((IWVWebView) webView, s);
                // A null from the dispatcher is returned as null, so the UC engine loads the
                // resource itself instead of receiving an empty response.
                if (response == null)
                    return null;
                return response.toUcWebResourceResponse();
            }

            @Override
            public boolean shouldOverrideKeyEvent(com.uc.webview.export.WebView webView, KeyEvent event) {
                return LstWebViewClient.this.overrideKeyEvent((IWVWebView) webView, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.uc.webview.export.WebView webView, String s) {
                return LstWebViewClient.this.overrideUrlLoading((IWVWebView) webView, s);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(com.uc.webview.export.WebView webView, com.uc.webview.export.WebResourceRequest request) {
                // A null UC request stays null rather than being wrapped, matching the null
                // handling in interceptResourceRequest.
                LstWebResourceResponse response = LstWebViewClient.this.interceptResourceRequest((IWVWebView) webView, request == null ? null : new LstWebResourceRequest(request));
                if (response == null)
                    return null;
                return response.toUcWebResourceResponse();
            }
        };
    }

    /**
     * System counterpart of createUcWebViewClient, with the same routing. Responses are turned
     * into android.webkit responses instead of UC ones.
     */
    public WVWebViewClient createSystemWebViewClient() {
        return new WVWebViewClient(context) {
            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                LstWebResourceResponse response = LstWebViewClient.this.interceptResourceRequest((IWVWebView) webView, webResourceRequest == null ? null : new LstWebResourceRequest(webResourceRequest));
                if (response == null)
                    return null;
                // toNativeWebResourceResponse yields the android.webkit type this override must
                // return. The UC response type would not match.
                return response.toNativeWebResourceResponse();
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
                // Each system override follows the same pattern: cast the view, then call the
                // dispatcher, which sends a system WebView to systemClient.
                LstWebViewClient.this.updateVisitedHistory((IWVWebView) webView, s, b);
            }

            @Override
            public void onFormResubmission(WebView wView, Message dontResend, Message resend) {
                LstWebViewClient.this.formResubmission((IWVWebView) wView, dontResend, resend);
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                LstWebViewClient.this.loadResource((IWVWebView) webView, s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                LstWebViewClient.this.pageFinished((IWVWebView) webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                LstWebViewClient.this.pageStarted((IWVWebView) webView, s, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                LstWebViewClient.this.receivedError((IWVWebView) webView, i, s, s1);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, android.webkit.HttpAuthHandler httpAuthHandler, String s, String s1) {
                LstWebViewClient.this.receivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
            }

            @Override
            public void onReceivedSslError(WebView webView, android.webkit.SslErrorHandler sslErrorHandler, SslError sslError) {
                LstWebViewClient.this.receivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public void onScaleChanged(WebView webView, float v, float v1) {
                LstWebViewClient.this.scaleChanged((IWVWebView) webView, v, v1);
            }

            @Override
            public void onUnhandledKeyEvent(WebView webView, KeyEvent event) {
                LstWebViewClient.this.unhandledKeyEvent((IWVWebView) webView, event);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                LstWebResourceResponse response = LstWebViewClient.this.interceptRequest((IWVWebView) webView, s);
                if (response == null)
                    return null;
                return response.toNativeWebResourceResponse();
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent event) {
                return LstWebViewClient.this.overrideKeyEvent((IWVWebView) webView, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return LstWebViewClient.this.overrideUrlLoading((IWVWebView) webView, s);
            }
        };
    }
}
