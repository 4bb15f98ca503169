package com.alibaba.wireless.lst.wc.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;

import webview.compat.FileChooserCompat;
import webview.compat.JsCallInfo;
import app.bridge.UrlIntentFactory;

import java.util.HashMap;
import java.util.Map;

public class LstWebChromeClient {

    /**
     * Client for the system WebView engine. It receives system-typed events, and the view-less
     * methods (custom view, geolocation prompt, console, video poster, history) try it first. It
     * is public and non-final, so it may be swapped or nulled; every use is null-checked, and a
     * null field makes a method fall back to ucClient or return false or null.
     */
    public WVWebChromeClient wvClient;
    /**
     * Client for the UC engine. It receives UC-typed events, and receives view-less events only
     * when wvClient is null. The constructor fills it with a plain WVUCWebChromeClient, not the
     * forwarding client from createUcChromeClient.
     */
    public WVUCWebChromeClient ucClient;
    /**
     * Used to build both client kinds. startFileChooser casts it to Activity to launch the
     * chooser, so file picking needs an Activity here; with any other Context the cast fails and
     * the chooser reports false.
     */
    public final Context context;
    /**
     * Hybrid calls parsed from JS prompts and console messages, keyed by token. A later call with
     * the same token replaces the earlier entry. Entries stay until removePendingCall or
     * clearPendingCalls takes them out.
     */
    public final Map<String, JsCallInfo> pendingCalls = new HashMap<>();
    /**
     * Latest file-chooser result callback, set by startFileChooser. It is replaced on each request
     * with a non-null callback, even if launching the chooser then fails.
     */
    public ValueCallback<Uri[]> uploadCallback;

    /**
     * Both client fields start non-null here, so the null-check fallbacks below only matter after
     * a caller reassigns the public fields.
     */
    public LstWebChromeClient(@NonNull Context context) {
        this.wvClient = new WVWebChromeClient(context);
        ucClient = new WVUCWebChromeClient(context);
        this.context = context;
    }

    /**
     * Chooses the client by the view's runtime type: an android.webkit.WebView goes to wvClient,
     * and a UC WebView goes to ucClient. Any other view, or a matching client that is null, drops
     * the event silently. The other IWVWebView dispatchers below use the same pattern.
     */
    public void dispatchProgressChanged(IWVWebView view, int newProgress) {
        if (view instanceof WebView && wvClient != null) {
            wvClient.onProgressChanged((WebView) view, newProgress);
        } else if (view instanceof com.uc.webview.export.WebView && ucClient != null) {
            ucClient.onProgressChanged((com.uc.webview.export.WebView) view, newProgress);
        }
    }

    public void dispatchRequestFocus(IWVWebView view) {
        if (view instanceof WebView && wvClient != null) {
            wvClient.onRequestFocus((WebView) view);
        } else if (view instanceof com.uc.webview.export.WebView && ucClient != null) {
            ucClient.onRequestFocus((com.uc.webview.export.WebView) view);
        }

    }

    /**
     * No view is passed, so the engine can't be told apart. wvClient wins whenever it is non-null,
     * even for a UC-engine custom view, and ucClient is only a fallback.
     */
    public void dispatchHideCustomView() {
        if (wvClient != null) {
            wvClient.onHideCustomView();
        } else if (ucClient != null) {
            ucClient.onHideCustomView();
        }
    }

    public void dispatchReceivedTitle(IWVWebView view, String title) {
        if (view instanceof WebView && wvClient != null) {
            wvClient.onReceivedTitle((WebView) view, title);
        } else if (view instanceof com.uc.webview.export.WebView && ucClient != null) {
            ucClient.onReceivedTitle((com.uc.webview.export.WebView) view, title);
        }
    }

    /**
     * UC overload, picked at compile time by the UC WebView and JsResult parameter types. It never
     * consults wvClient, and returns false (not handled) when ucClient is null.
     */
    public boolean dispatchJsBeforeUnload(com.uc.webview.export.WebView view, String url, String message, JsResult result) {
        if (ucClient != null) {
            return ucClient.onJsBeforeUnload(view, url, message, result);
        } else {
            return false;
        }
    }

    public boolean dispatchJsConfirm(com.uc.webview.export.WebView view, String url, String message, JsResult result) {
        if (ucClient != null) {
            return ucClient.onJsConfirm(view, url, message, result);
        } else {
            return false;
        }
    }

    /**
     * System-engine counterpart of the UC overload above; only wvClient is consulted.
     */
    public boolean dispatchJsBeforeUnload(WebView view, String url, String message, android.webkit.JsResult jsResult) {
        if (wvClient != null) {
            return wvClient.onJsBeforeUnload(view, url, message, jsResult);
        } else {
            return false;
        }
    }

    public boolean dispatchJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
        if (wvClient != null) {
            return wvClient.onJsConfirm(view, url, message, result);
        } else {
            return false;
        }
    }

    public void dispatchReceivedIcon(IWVWebView view, Bitmap icon) {
        if (view instanceof WebView && wvClient != null) {
            wvClient.onReceivedIcon((WebView) view, icon);
        } else if (view instanceof com.uc.webview.export.WebView
                && ucClient != null) {
            ucClient.onReceivedIcon(
                    (com.uc.webview.export.WebView) view, icon);
        }
    }

    /**
     * Like dispatchHideCustomView, this picks wvClient first regardless of engine.
     */
    public void dispatchHideGeolocationPrompt() {
        if (wvClient != null) {
            wvClient.onGeolocationPermissionsHidePrompt();
        } else if (ucClient != null) {
            ucClient.onGeolocationPermissionsHidePrompt();
        }
    }

    public void dispatchReceivedTouchIconUrl(IWVWebView view, String url, boolean precomposed) {
        if (view instanceof WebView && wvClient != null) {
            wvClient.onReceivedTouchIconUrl((WebView) view, url, precomposed);
        } else if (view instanceof com.uc.webview.export.WebView
                && ucClient != null) {
            ucClient.onReceivedTouchIconUrl(
                    (com.uc.webview.export.WebView) view, url, precomposed);
        }
    }

    /**
     * Only the UC engine's single-URI chooser reaches here; the system engine's openFileChooser
     * overloads instead adapt to startFileChooser. When ucClient is null the callback is not
     * invoked here at all.
     */
    public void dispatchOpenFileChooser(ValueCallback<Uri> valueCallback) {
        if (ucClient != null) {
            ucClient.openFileChooser(valueCallback);
        }
    }

    public static JsCallInfo parseHybridCall(String url) {
        // hybrid://objectName:token/methodName?params
        if (url != null && url.startsWith("hybrid://")) {
            final int start = "hybrid://".length();
            try {
                JsCallInfo callInfo = new JsCallInfo();
                callInfo.url = url;
                // objectName
                int endPos = url.indexOf(':', start);
                // If there is no ':', indexOf gives -1 and substring throws
                // StringIndexOutOfBoundsException, which is caught below and turned into null. The
                // same happens at the token step when no '/' follows.
                callInfo.objectName = url.substring(start, endPos);
                int start2 = endPos + 1;
                // token
                endPos = url.indexOf('/', start2);
                callInfo.token = url.substring(start2, endPos);
                start2 = endPos + 1;
                // The '?' search starts after the token's '/', so any hit is positive. A '?'
                // before that slash stays part of the object name or token rather than starting
                // the params.
                endPos = url.indexOf('?', start2);
                if (endPos > 0) {
                    callInfo.methodName = url.substring(start2, endPos);
                    callInfo.params = url.substring(endPos + 1);
                } else {
                    callInfo.methodName = url.substring(start2);
                }
                if (callInfo.objectName.length() > 0
                        && callInfo.token.length() > 0
                        && callInfo.methodName.length() > 0) {
                    return callInfo;
                }
            } catch (StringIndexOutOfBoundsException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Wraps the engine-neutral callback into the callback type of whichever client is chosen. As
     * with hiding, wvClient is preferred whenever it is non-null, so a UC callback wrapped by
     * createUcChromeClient is then converted with asSystemCallback.
     */
    public void dispatchShowCustomView(View view, LstCustomViewCallback callback) {
        if (wvClient != null) {
            wvClient.onShowCustomView(view, callback != null ? callback.asSystemCallback() : null);
        } else if (ucClient != null) {
            ucClient.onShowCustomView(view, callback != null ? callback.asUcCallback() : null);
        }
    }

    /**
     * Returns the chosen client's answer. It returns false when the view is neither engine type or
     * the matching client is null.
     */
    public boolean dispatchCreateWindow(IWVWebView view, boolean isDialog, boolean isUserGesture,
                                        Message resultMsg) {
        if (view instanceof WebView && wvClient != null) {
            return wvClient.onCreateWindow((WebView) view, isDialog, isUserGesture, resultMsg);
        } else if (view instanceof com.uc.webview.export.WebView
                && ucClient != null) {
            return ucClient.onCreateWindow(
                    (com.uc.webview.export.WebView) view, isDialog, isUserGesture, resultMsg);
        } else {
            return false;
        }
    }

    public void dispatchCloseWindow(IWVWebView view) {
        if (view instanceof WebView && wvClient != null) {
            wvClient.onCloseWindow((WebView) view);
        } else if (view instanceof com.uc.webview.export.WebView
                && ucClient != null) {
            ucClient.onCloseWindow((com.uc.webview.export.WebView) view);
        }
    }

    public boolean dispatchJsAlert(com.uc.webview.export.WebView view, String url, String message, JsResult result) {
        if (ucClient != null) {
            return ucClient.onJsAlert(view, url, message, result);
        } else {
            return false;
        }
    }

    public boolean dispatchJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
        if (wvClient != null) {
            return wvClient.onJsAlert(view, url, message, result);
        } else {
            return false;
        }
    }

    /**
     * A prompt whose default value is exactly wv_hybrid: carries a hybrid call URL in its message.
     * A parsable one is recorded in pendingCalls, and the prompt still goes on to ucClient, whose
     * result is returned. When ucClient is null, nothing is recorded and false is returned.
     */
    public boolean dispatchJsPrompt(com.uc.webview.export.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (ucClient != null) {
            if (defaultValue != null && defaultValue.equals("wv_hybrid:")) {
                JsCallInfo callInfo = parseHybridCall(message);
                if (callInfo != null) {
                    pendingCalls.put(callInfo.token, callInfo);
                }
            }
            return ucClient.onJsPrompt(view, url, message, defaultValue, result);
        } else {
            return false;
        }
    }

    /**
     * System-engine twin of the UC prompt handler: it makes the same wv_hybrid: check and
     * recording, then wvClient decides the result.
     */
    public boolean dispatchJsPrompt(WebView wv, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
        if (wvClient != null) {
            if (defaultValue != null && defaultValue.equals("wv_hybrid:")) {
                JsCallInfo callInfo = parseHybridCall(message);
                if (callInfo != null) {
                    pendingCalls.put(callInfo.token, callInfo);
                }
            }
            return wvClient.onJsPrompt(wv, url, message, defaultValue, result);
        } else {
            return false;
        }
    }

    /**
     * Uses the same wvClient-first choice as the custom-view methods. The wrapper converts the
     * callback into the type the chosen client expects, and a null callback is passed through as
     * null.
     */
    public void dispatchGeolocationPermissionsShowPrompt(String origin, LstGeolocationPermissionsCallback callback) {
        if (wvClient != null) {
            wvClient.onGeolocationPermissionsShowPrompt(origin, callback != null ? callback.asSystemCallback() : null);
        } else if (ucClient != null) {
            ucClient.onGeolocationPermissionsShowPrompt(origin, callback != null ? callback.asUcCallback() : null);
        }
    }

    public boolean dispatchConsoleMessage(ConsoleMessage consoleMessage) {
        String msg = consoleMessage.message();
        // TextUtils.isEmpty also guards a null message before startsWith is called.
        if (!TextUtils.isEmpty(msg) && msg.startsWith("hybrid://")) {
            JsCallInfo info = LstWebChromeClient.parseHybridCall(msg);
            if (info != null) {
                pendingCalls.put(info.token, info);
            }
        }
        if (wvClient != null) {
            return wvClient.onConsoleMessage(consoleMessage);
        } else if (ucClient != null) {
            return ucClient.onConsoleMessage(consoleMessage);
        }
        return false;
    }

    /**
     * Backs the getDefaultVideoPoster overrides of both created clients. It asks wvClient first
     * and returns null when neither client is set; the next two methods follow the same rule.
     */
    public Bitmap getDefaultVideoPoster2() {
        if (wvClient != null) {
            return wvClient.getDefaultVideoPoster();
        } else if (ucClient != null) {
            return ucClient.getDefaultVideoPoster();
        }
        return null;
    }

    public View getVideoLoadingProgressView2() {
        if (wvClient != null) {
            return wvClient.getVideoLoadingProgressView();
        } else if (ucClient != null) {
            return ucClient.getVideoLoadingProgressView();
        }
        return null;
    }

    public void getVisitedHistory2(ValueCallback<String[]> valueCallback) {
        if (wvClient != null) {
            wvClient.getVisitedHistory(valueCallback);
        } else if (ucClient != null) {
            ucClient.getVisitedHistory(valueCallback);
        }
    }

    /**
     * Common entry for file picking from both engines. A null result callback is rejected with
     * false and leaves uploadCallback untouched. The intent comes from the engine's chooser params
     * when they are given; otherwise UrlIntentFactory builds it from acceptType. The method
     * returns true once the chooser activity is launched. Any Throwable, including a failed
     * Activity cast, is printed and reported as false.
     */
    public boolean startFileChooser(IWVWebView wvWebView, String acceptType, ValueCallback<Uri[]> filePathCallback, FileChooserCompat fileChooserParams) {
        if (filePathCallback == null) {
            return false;
        }
        // The callback is stored before launching because startActivityForResult delivers the
        // picked files later, through the Activity's result with request code 8012, not through
        // this call.
        uploadCallback = filePathCallback;
        try {
            Intent intent = fileChooserParams == null ? UrlIntentFactory.createIntent(acceptType) : fileChooserParams.createIntent();
            ((Activity) context).startActivityForResult(Intent.createChooser(intent, "choose"), 8012);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a UC-engine client whose overrides all forward into this object's dispatch methods,
     * so UC events take the same path, and get the same hybrid-call recording, as system ones.
     * Each view is cast to IWVWebView, so the UC WebView handed in must implement it or a
     * ClassCastException follows.
     */
    public WVUCWebChromeClient createUcChromeClient() {
        return new WVUCWebChromeClient(context) {
            @Override
            public Bitmap getDefaultVideoPoster() {
                return getDefaultVideoPoster2();
            }

            @Override
            public View getVideoLoadingProgressView() {
                return getVideoLoadingProgressView2();
            }

            @Override
            public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
                getVisitedHistory2(valueCallback);
            }

            @Override
            public void onCloseWindow(com.uc.webview.export.WebView view) {
                dispatchCloseWindow((IWVWebView) view);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return dispatchConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(com.uc.webview.export.WebView view,
                                          boolean isDialog,
                                          boolean isUserGesture,
                                          Message resultMsg) {
                return dispatchCreateWindow((IWVWebView) view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                dispatchHideGeolocationPrompt();
            }

            // A null engine callback stays null instead of being wrapped, and the dispatcher
            // passes it on as null.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           com.uc.webview.export.GeolocationPermissions.Callback callback) {
                dispatchGeolocationPermissionsShowPrompt(origin,
                        callback == null ? null : new LstGeolocationPermissionsCallback(callback));
            }

            @Override
            public void onHideCustomView() {
                dispatchHideCustomView();
            }

            @Override
            public boolean onJsAlert(com.uc.webview.export.WebView view,
                                     String url,
                                     String message,
                                     JsResult result) {
                return dispatchJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsBeforeUnload(com.uc.webview.export.WebView view,
                                            String url,
                                            String message,
                                            JsResult result) {
                return dispatchJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(com.uc.webview.export.WebView view,
                                       String url,
                                       String message,
                                       JsResult result) {
                return dispatchJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(com.uc.webview.export.WebView view,
                                      String url,
                                      String message,
                                      String defaultValue,
                                      JsPromptResult result) {
                return dispatchJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(com.uc.webview.export.WebView view, int newProgress) {
                dispatchProgressChanged((IWVWebView) view, newProgress);
            }

            @Override
            public void onReceivedIcon(com.uc.webview.export.WebView view, Bitmap icon) {
                dispatchReceivedIcon((IWVWebView) view, icon);
            }

            @Override
            public void onReceivedTitle(com.uc.webview.export.WebView view, String title) {
                dispatchReceivedTitle((IWVWebView) view, title);
            }

            @Override
            public void onReceivedTouchIconUrl(com.uc.webview.export.WebView view, String url, boolean precomposed) {
                dispatchReceivedTouchIconUrl((IWVWebView) view, url, precomposed);
            }

            @Override
            public void onRequestFocus(com.uc.webview.export.WebView view) {
                dispatchRequestFocus((IWVWebView) view);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                dispatchShowCustomView(view, callback == null ? null : new LstCustomViewCallback(callback));
            }

            // The engine's chooser params are wrapped so startFileChooser can build its intent
            // from them. acceptType is null here; it is only read when the params are null.
            @Override
            public boolean onShowFileChooser(com.uc.webview.export.WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return startFileChooser((IWVWebView) webView, null, filePathCallback, fileChooserParams == null ? null :
                        new FileChooserCompat(fileChooserParams));
            }

            // Unlike the system client, the UC single-URI chooser is not adapted to
            // startFileChooser; it is handed on to ucClient.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                dispatchOpenFileChooser(valueCallback);
            }
        };
    }

    /**
     * System-engine counterpart of createUcChromeClient, with the same forwarding and the same
     * IWVWebView cast requirement. It adds three openFileChooser overloads that route single-file
     * requests through startFileChooser.
     */
    public WVWebChromeClient createWvChromeClient() {
        return new WVWebChromeClient(context) {
            @Override
            public Bitmap getDefaultVideoPoster() {
                return getDefaultVideoPoster2();
            }

            @Override
            public View getVideoLoadingProgressView() {
                return getVideoLoadingProgressView2();
            }

            @Override
            public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
                getVisitedHistory2(valueCallback);
            }

            @Override
            public void onCloseWindow(WebView view) {
                dispatchCloseWindow((IWVWebView) view);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return dispatchConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return dispatchCreateWindow((IWVWebView) view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                dispatchHideGeolocationPrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                dispatchGeolocationPermissionsShowPrompt(origin, callback == null ? null : new LstGeolocationPermissionsCallback(callback));
            }

            @Override
            public void onHideCustomView() {
                dispatchHideCustomView();
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
                return dispatchJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, android.webkit.JsResult jsResult) {
                return dispatchJsBeforeUnload(view, url, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
                return dispatchJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
                return dispatchJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                dispatchProgressChanged((IWVWebView) view, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                dispatchReceivedIcon((IWVWebView) view, icon);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                dispatchReceivedTitle((IWVWebView) view, title);
            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                dispatchReceivedTouchIconUrl((IWVWebView) view, url, precomposed);
            }

            @Override
            public void onRequestFocus(WebView view) {
                dispatchRequestFocus((IWVWebView) view);
            }

            @Override
            public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
                dispatchShowCustomView(view, callback == null ? null : new LstCustomViewCallback(callback));
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                return startFileChooser((IWVWebView) webView, null, filePathCallback, fileChooserParams == null ? null :
                        new FileChooserCompat(fileChooserParams));
            }

            // @Keep stops code shrinkers from removing or renaming this overload, which has no
            // @Override and is not called from this code. A null callback is ignored and no
            // chooser is opened.
            @Keep
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                if (valueCallback == null) {
                    return;
                }

                // No params are passed, so startFileChooser builds its intent through
                // UrlIntentFactory with a null accept type; the view argument is null as well.
                startFileChooser(null, null, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] uris) {
                        // Adapts the multi-URI result to the single-URI callback by delivering
                        // only the first URI. For example, [a, b] gives a, and a null or empty
                        // array gives null.
                        valueCallback.onReceiveValue(uris == null || uris.length == 0 ? null : uris[0]);
                    }
                }, null);
            }

            // Same adapter, but with the caller's accept type. The callback is raw, so the
            // delivered Uri is passed on unchecked.
            @Keep
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                if (valueCallback == null) {
                    return;
                }
                startFileChooser(null, acceptType, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] uris) {
                        valueCallback.onReceiveValue(uris == null || uris.length == 0 ? null : uris[0]);
                    }
                }, null);
            }

            // Marked @Override, so WVWebChromeClient declares this three-argument form. The
            // capture argument is not passed on; only acceptType is.
            @Override
            @Keep
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                if (valueCallback == null) {
                    return;
                }
                startFileChooser(null, acceptType, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] uris) {
                        valueCallback.onReceiveValue(uris == null || uris.length == 0 ? null : uris[0]);
                    }
                }, null);
            }
        };
    }

    /**
     * Drops every recorded hybrid call at once.
     */
    public void clearPendingCalls() {
        pendingCalls.clear();
    }

    /**
     * Takes the call recorded under token out of the map and returns it. It returns null if
     * nothing was recorded under that token or the call was already taken, so each recorded call
     * can be claimed once.
     */
    public JsCallInfo removePendingCall(String token) {
        return pendingCalls.remove(token);
    }
}
