/*
 * A FrameLayout that builds either a system-WebKit or a UC WindVane web view and forwards
 * lifecycle, navigation, settings and JavaScript calls to it. Construction runs initCore, which
 * creates the core, adds it at full size and then calls setupWebView to configure settings,
 * long-click handling, a download listener, the two JS bridge objects and the chrome client. Most
 * methods branch on the runtime class of webView with instanceof, and several throw
 * NullPointerException when it is neither core class. Every single-argument evaluateJavascript on
 * the core also goes to handleJsResult, which parses WindVane success and failure callbacks and
 * reports them together with the matching pending request. Callers are expected to pair onPause
 * with onResume and to call destroy when done, which tears down subscriptions, the bridge delegate
 * and the chrome client's pending calls.
 */
package com.alibaba.wireless.lst.wc.core;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.wc.R;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.extension.UCCore;

import app.cache.Logger2;
import app.cache.ProxyRegistry;
import app.lib.feature.common.env.device.check.AppInfo2;
import app.tracking2.PageTracker;
import app.navigation.SessionInfo;
import app.navigation.WebPluginRegistry;
import app.lib.feature.common.web.api.WebViewHost;
import app.lib.feature.common.web.bridge.LifecycleBridge;
import webview.compat.JsCallInfo;
import webview.compat.WebSettingsCompat;
import app.bridge.DownloadUtils;
import app.bridge.MediaUtils;
import app.bridge.ToastUtils2;
import app.bridge.TrackUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Webview wrapper
 */
public class LstWebView extends FrameLayout implements IWVWebView, WebViewHost {

    /**
     * Page name for the tracking hits sent when a core is initialised.
     */
    public static final String PAGE_NAME  = "Page_LST_WEBVIEW";

    /**
     * Registered to JavaScript as "ali1688" in setupWebView, and told about resume, pause, destroy
     * and most activity results.
     */
    public final LifecycleBridge lifecycleBridge = new LifecycleBridge(this);
    /**
     * Holds the core built by initCore; the instanceof branches treat it as either a WVWebView or
     * a WVUCWebView.
     */
    public IWVWebView webView;
    /**
     * Created in setupWebView around the core; handleJsResult looks up pending bridge requests
     * here first.
     */
    public WVBridgeEngineDelegate bridgeDelegate;
    /**
     * Kept in step with the core by setWebChromeClient; passing null there leaves this field null
     * too.
     */
    public LstWebChromeClient webChromeClient;
    /**
     * Holds the background work for data-image downloads so that destroy can unsubscribe it.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Maps key codes to JS event names, filled by registerKeyEvent and read by dispatchKeyEvent.
     */
    public SparseArray<String> keyEvents = new SparseArray<>();

    public Logger2 logger;

    /**
     * Set by onPause so that the next onResume knows the page is coming back into view.
     */
    public boolean paused;

    public LstWebView(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public LstWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LstWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The service lookup is cast without a check, so every use of logger is guarded against
        // null.
        logger = (Logger2) ProxyRegistry.getCommonProxy().getService("common_logger");

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LstWebView, defStyleAttr, defStyleAttr);
        // The attribute is used as an ordinal index into WebKitType, so its values must follow the
        // enum's declaration order; with no attribute the default is UC.ordinal(), which maps back
        // to UC.
        int webCore = ta.getInt(R.styleable.LstWebView_webview_type, WebKitType.UC.ordinal());
        ta.recycle();

        initCore(context, WebKitType.values()[webCore]);
    }

    /**
     * Programmatic constructor: it skips the attribute read and the logger lookup, so logger stays
     * null and the UC fallback below logs nothing.
     */
    public LstWebView(@NonNull Context context, WebKitType type) {
        super(context, null);

        initCore(context, type);
    }

    /**
     * Final because the constructors call it. Each branch overrides evaluateJavascript so that
     * every script runs first and is then inspected by handleJsResult.
     */
    public final void initCore(Context context, WebKitType type) {
        switch (type) {
            case SYSTEM:
                webView = new WVWebView(context) {
                    @Override
                    public void evaluateJavascript(String javascript) {
                        super.evaluateJavascript(javascript);
                        handleJsResult(javascript);
                    }
                };

                PageTracker.HitBuilder builder = PageTracker.newCustomHit(PAGE_NAME);
                builder.setControlName("init_system_core");
                builder.putProperty("success", "true");
                builder.send2();
                break;
            case UC:
                // If building the UC core throws, the error is tracked with its stack trace and a
                // system core is built instead, followed by a normal system-core hit.
                try {
                    webView = new WVUCWebView(context) {
                        @Override
                        public void evaluateJavascript(String javascript) {
                            super.evaluateJavascript(javascript);
                            handleJsResult(javascript);
                        }
                    };
                    PageTracker.HitBuilder b2 = PageTracker.newCustomHit(PAGE_NAME);
                    b2.setControlName("init_uc_core");
                    b2.putProperty("success", "true");
                    b2.send2();
                } catch (Exception e) {
                    if (logger != null) {
                        logger.logd("LstWebView", "init uc core error, downgrade to system webkit");
                    }
                    PageTracker.HitBuilder builder2 = PageTracker.newCustomHit(PAGE_NAME);
                    builder2.setControlName("init_uc_core_error");
                    builder2.putProperty("success", "false");
                    builder2.putProperty("trace", Log.getStackTraceString(e));
                    builder2.send2();

                    webView = new WVWebView(context) {
                        @Override
                        public void evaluateJavascript(String javascript) {
                            super.evaluateJavascript(javascript);
                            handleJsResult(javascript);
                        }
                    };
                    PageTracker.HitBuilder b3 = PageTracker.newCustomHit(PAGE_NAME);
                    b3.setControlName("init_system_core");
                    b3.putProperty("success", "true");
                    b3.send2();
                }
                break;
            default:
                break;
        }

        // The core is cast to View here, so both core classes must be Views; MATCH_PARENT makes it
        // fill this layout.
        addView((View) webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Runs after webView is assigned, because setupWebView reads its settings and core view.
        setupWebView();
    }

    /**
     * Does nothing when webView is neither core class.
     */
    public void removeJavascriptInterface(String interfaceString) {
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).removeJavascriptInterface(interfaceString);
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).removeJavascriptInterface(interfaceString);
        }
    }

    /**
     * The pop event fires only after an earlier onPause. The first resume after construction sends
     * nothing; a pause followed by a resume sends it once.
     */
    public void onResume() {
        if (paused) {
            webView.fireEvent("WindVane.fromWebViewPop", null);
        }
        paused = false;

        if (webView instanceof WVWebView) {
            ((WVWebView) webView).onResume();
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).onResume();
        }
        lifecycleBridge.onResume();
    }

    public void onPause() {
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).onPause();
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).onPause();
        }
        lifecycleBridge.onPause();

        // Set last, after the core and the lifecycle bridge have been paused.
        paused = true;
    }

    /**
     * The UC core reports the same state through isLive; any other core class throws.
     */
    public boolean isAlive() {
        if (webView instanceof WVWebView) {
            return ((WVWebView) webView).isAlive();
        } else if (webView instanceof WVUCWebView) {
            return ((WVUCWebView) webView).isLive();
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Order matters: pending downloads are cancelled and key mappings dropped, and the page gets a
     * back-key event while the core is still alive. Only then are the core and the bridges
     * destroyed. bridgeDelegate and webChromeClient are used directly, so setupWebView must have
     * run.
     */
    public void destroy() {
        subscriptions.unsubscribe();
        keyEvents.clear();
        webView.fireEvent("WV.Event.Key.Back", null);

        if (webView instanceof WVWebView) {
            ((WVWebView) webView).destroy();
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).destroy();
        }
        lifecycleBridge.onDestroy();
        bridgeDelegate.onDestroy();
        webChromeClient.clearPendingCalls();
    }

    public void reload() {
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).reload();
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).reload();
        }
    }

    public boolean canGoBack() {
        if (webView instanceof WVWebView) {
            return ((WVWebView) webView).canGoBack();
        } else if (webView instanceof WVUCWebView) {
            return ((WVUCWebView) webView).canGoBack();
        } else {
            throw new NullPointerException();
        }
    }

    public void goBack() {
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).goBack();
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).goBack();
        }
    }

    /**
     * The UC core takes its own listener type, so a lambda passes the five arguments through to
     * the platform listener; null is passed on as null.
     */
    public void setDownloadListener(DownloadListener listener) {
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).setDownloadListener(listener);
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).setDownloadListener(listener == null ? null : (s, s1, s2, s3, l) -> listener.onDownloadStart(s, s1, s2, s3, l));
        }
    }

    /**
     * A system core gets the object only on API 17 and above; below that nothing is registered.
     */
    public void addJavascriptInterface(Object object, String name) {
        if (webView instanceof WVWebView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((WVWebView) webView).addJavascriptInterface(object, name);
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).addJavascriptInterface(object, name);
        }
    }


    /**
     * Appends ",UT4Aplus/0.2.29" to the user agent at most once, so "Mozilla/5.0 X" becomes
     * "Mozilla/5.0 X,UT4Aplus/0.2.29" and a second call returns at the contains check. Errors,
     * including getWebSettings throwing for an unknown core, are reported as a tracking hit and
     * not rethrown.
     */
    public void addAplusSettings() {
        try {
            WebSettingsCompat ws = getWebSettings();
            if (ws != null) {
                String ua = ws.getUserAgentString();
                if (null != ua) {
                    if (ua.contains("UT4Aplus")) return;
                    ua = ua + ",UT4Aplus/0.2.29";
                    ws.setUserAgentString(ua);
                }
            }
        } catch (Exception e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("Winvane");
            builder.setControl("addAplusSettings_Error");
            builder.putProperty("stacktrace", Log.getStackTraceString(e));
            builder.send2();
        }
    }

    /**
     * Final because initCore calls it during construction.
     */
    public final void setupWebView() {
        // consume long clicks except on edit text, email, geo, phone and unknown targets
        getCoreView().setOnLongClickListener(v -> {
            // Returning true consumes the long press; false lets the core's default handling run.
            // A null hit result is consumed too.
            LstHitTestResult result = getHitTestResult();

            if (result == null) {
                return true;
            }

            switch (result.getType()) {
                case 9:
                case 4:
                case 3:
                case 2:
                case 0:
                    return false;
            }

            return true;
        });

        // Sent only for a UC core, and only when AppInfo2.isEnabled allows it.
        if (AppInfo2.isEnabled(getContext()) && webView instanceof WVUCWebView) {
            UCCore.notifyCoreEvent(100, true);
        }

        WebSettingsCompat ws = getWebSettings();
        // Both cores get file-scheme pages blocked from reaching other file or universal origins.
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setAllowFileAccessFromFileURLs(false);

        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);

        ws.setBlockNetworkImage(false);
        ws.setLoadsImagesAutomatically(true);

        ws.setUseWideViewPort(true);

        addAplusSettings();

        // The device id is set here only for a logged-in session.
        if (SessionInfo.getInstance().isLoggedIn()) {
            ws.setLowPriWpkBid(SessionInfo.getInstance().getDeviceId());
        }
        getCoreView().setVerticalScrollBarEnabled(false);
        getCoreView().setHorizontalScrollBarEnabled(false);
        getCoreView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Listener precedence: the hosting context if it is a DownloadListener, otherwise the
        // registry's plugin listener, otherwise the built-in one below.
        if (getContext() instanceof DownloadListener) {
            setDownloadListener((DownloadListener) getContext());
        } else {
            DownloadListener pluginDownloadListener = WebPluginRegistry.getInstance().getDownloadListener();
            if (pluginDownloadListener != null) {
                setDownloadListener(pluginDownloadListener);
            } else {
                setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        ToastUtils2.showToast(R.string.toast_start_download);

                        // Inline data images are decoded on the io scheduler into a new picture
                        // file; success is ignored and any error shows a toast.
                        if (url != null && url.startsWith("data:image")) {
                            subscriptions.add(Observable.fromCallable(new Callable<String>() {
                                @Override
                                public String call() throws Exception {
                                    return MediaUtils.createPictureFile().getPath();
                                }
                            }).flatMap(new Func1<String, Observable<?>>() {
                                @Override
                                public Observable<?> call(String path) {
                                    return DownloadUtils.writeBase64ToFile(url, path);
                                }
                            }).subscribeOn(Schedulers.io()).subscribe(o -> {

                            }, throwable -> ToastUtils2.showToast(R.string.toast_download_error)));
                        } else {
                            try {
                                DownloadManager manager = (DownloadManager) LstWebView.this.getContext().getSystemService(Context.DOWNLOAD_SERVICE);

                                // The last path segment becomes the file name, so a path ending in
                                // /files/report.pdf is saved as report.pdf under the app's
                                // external Downloads directory.
                                Uri uri = Uri.parse(url);
                                manager.enqueue(
                                        new DownloadManager.Request(uri)
                                                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                                .setVisibleInDownloadsUi(true)
                                                .setDestinationInExternalFilesDir(LstWebView.this.getContext(), Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment())
                                );
                            } catch (Exception e) {
                                // Any failure in parsing, service lookup or enqueueing shows the
                                // same error toast.
                                ToastUtils2.showToast(R.string.toast_download_error);
                            }
                        }

                        // The hosting Activity is finished after a download is started, whichever
                        // branch handled it.
                        if (LstWebView.this.getContext() instanceof Activity) {
                            ((Activity) LstWebView.this.getContext()).finish();
                        }
                    }
                });
            }
        }

        // The names "ali1688" and "__windvane__" are the globals that page scripts call.
        bridgeDelegate = new WVBridgeEngineDelegate(webView);
        addJavascriptInterface(lifecycleBridge, "ali1688");
        addJavascriptInterface(bridgeDelegate, "__windvane__");

        // Also stores the client in webChromeClient, which handleJsResult and onActivityResult
        // read.
        setWebChromeClient(new LstWebChromeClient(getContext()));
    }

    /**
     * collect js call info
     */
    public final void handleJsResult(String jsCode) {
        // Tracking runs only for WindVane success or failure callback scripts; any other script
        // returns early.
        if (jsCode == null) {
            return;
        }

        if (!(jsCode.startsWith("javascript:window.__windvane__&&window.__windvane__.onSuccess&&window.__windvane__.onSuccess")
                || jsCode.startsWith("javascript:window.WindVane&&window.WindVane.onSuccess")
                || jsCode.startsWith("javascript:window.__windvane__&&window.__windvane__.onFailure&&window.__windvane__.onFailure")
                || jsCode.startsWith("javascript:window.WindVane&&window.WindVane.onFailure"))) {
            return;
        }

        int jsFlagIndex = jsCode.indexOf("(");
        if (jsFlagIndex == -1) {
            return;
        }

        String callbackId;
        String jsResult;
        try {
            // The id lies between the first "(" and the first ",", with quotes dropped when
            // present. For onSuccess('7','{"a":1}'); the id is 7, and the result starts two
            // characters after the comma and stops three before the end, giving {"a":1}.
            if (jsCode.substring(jsFlagIndex + 1, jsFlagIndex + 2).equals("'")) {
                callbackId = jsCode.substring(jsFlagIndex + 2, jsCode.indexOf(",") - 1);
            } else {
                callbackId = jsCode.substring(jsFlagIndex + 1, jsCode.indexOf(","));
            }
            jsResult = jsCode.substring(jsCode.indexOf(",") + 2, jsCode.length() - 3);
        } catch (Exception e) {
            // Malformed scripts, such as one with no comma where indexOf returns -1, make
            // substring throw and are ignored silently.
            return;
        }

        // call from bridge
        JsCallInfo callInfo = bridgeDelegate.popRequest(callbackId);
        // The bridge delegate is checked first, then the chrome client's pending calls; an id that
        // neither knows is not tracked.
        if (callInfo == null) {
            if (webChromeClient != null) {
                callInfo = webChromeClient.removePendingCall(callbackId);
                if (callInfo == null) {
                    return;
                }
            } else {
                return;
            }
        }

        // The request's own fields are sent with the parsed result under the "windvane_jsbridge"
        // event.
        Map<String, String> params = callInfo.toMap();
        params.put("result", jsResult);

        TrackUtils.sendEvent("windvane_jsbridge", params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 8012 belongs to the chrome client's file chooser. The picked Uris go to its
            // upload callback, which is then cleared so it fires only once; this code is not
            // forwarded to the core or the lifecycle bridge.
            case 8012:
                if (webChromeClient != null && webChromeClient.uploadCallback != null) {
                    Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                    webChromeClient.uploadCallback.onReceiveValue(results);
                    webChromeClient.uploadCallback = null;
                }
                break;

            default:
                // All other request codes go to the core and then to the lifecycle bridge.
                if (webView instanceof WVWebView) {
                    ((WVWebView) webView).onActivityResult(requestCode, resultCode, data);
                } else if (webView instanceof WVUCWebView) {
                    ((WVUCWebView) webView).onActivityResult(requestCode, resultCode, data);
                }

                lifecycleBridge.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The wrapper builds a client for whichever core is in use; null clears the core's client.
     */
    public void setWebViewClient(LstWebViewClient client) {
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).setWebViewClient(client == null ? null : client.createSystemWebViewClient());
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).setWebViewClient(client == null ? null : client.createUcWebViewClient());
        }
    }

    public void setWebChromeClient(LstWebChromeClient client) {
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).setWebChromeClient(client == null ? null : client.createWvChromeClient());
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).setWebChromeClient(client == null ? null : client.createUcChromeClient());
        }

        this.webChromeClient = client;
    }

    /**
     * Any core class other than the two handled throws.
     */
    public WVUIModel getWVUIModel() {
        if (webView instanceof WVWebView) {
            return ((WVWebView) webView).getWvUIModel();
        } else if (webView instanceof WVUCWebView) {
            return ((WVUCWebView) webView).getWvUIModel();
        } else {
            throw new NullPointerException();
        }
    }

    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void fireEvent(String eventName, String params) {
        webView.fireEvent(eventName, params);
    }

    /**
     * A system core is itself the View; the UC core exposes an inner view.
     */
    public View getCoreView() {
        if (webView instanceof WVWebView) {
            return (WVWebView) webView;
        } else if (webView instanceof WVUCWebView) {
            return ((WVUCWebView) webView).getCoreView();
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Returns a new wrapper on each call; it is null before a core is assigned and throws for an
     * unknown core class.
     */
    public WebSettingsCompat getWebSettings() {
        if (webView == null) {
            return null;
        }

        if (webView instanceof WVWebView) {
            return new WebSettingsCompat(((WVWebView) webView).getSettings());
        } else if (webView instanceof WVUCWebView) {
            return new WebSettingsCompat(((WVUCWebView) webView).getSettings());
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Both cores' raw hit results are converted to the shared LstHitTestResult type used by the
     * long-click handler.
     */
    public LstHitTestResult getHitTestResult() {
        if (webView instanceof WVWebView) {
            return LstHitTestResult.fromAndroidHitTestResult(((WVWebView) webView).getHitTestResult());
        } else if (webView instanceof WVUCWebView) {
            return LstHitTestResult.fromUcHitTestResult(((WVUCWebView) webView).getHitTestResult());
        } else {
            throw new NullPointerException();
        }
    }

    public void postUrl(String url, byte[] postData) {
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).postUrl(url, postData);
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).postUrl(url, postData);
        } else {
            // A fresh exception is logged only to capture a stack trace; no data is posted.
            if (logger != null) {
                logger.error("LstWebView", "failed to post data", new RuntimeException());
            }
        }
    }

    public IWVWebView getCoreWebView() {
        return webView;
    }

    @Override
    public void registerKeyEvent(int keyCode, String event) {
        // Registering a key code again replaces its earlier event name.
        keyEvents.put(keyCode, event);
    }

    @Override
    public void unRegisterKeyEvent(int keyCode) {
        keyEvents.remove(keyCode);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // A registered key has its down event passed to super; only the up event is sent to the
        // page as that event name with {"status":true} and consumed. Unregistered keys always go
        // to super.
        String eventName = keyEvents.get(event.getKeyCode());

        if (event.getAction() == KeyEvent.ACTION_UP && eventName != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("status", true);

            WVStandardEventCenter.postNotificationToJS(webView, eventName, new JsBridgeResult().setData(params).toString());
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean back() {
        return webView.back();
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void refresh() {
        webView.refresh();
    }

    @Override
    public boolean allowAllOpen() {
        // This wrapper offers no allow-all-open or URL-config support: these getters return false
        // and the matching setters ignore their argument.
        return false;
    }

    @Override
    public void setAllowAllOpen(boolean b) {

    }

    @Override
    public boolean canUseUrlConfig() {
        return false;
    }

    @Override
    public boolean canUseGlobalUrlConfig() {
        return false;
    }

    @Override
    public void setUrlConfigSwitch(boolean b) {

    }

    @Override
    public void setGlobalUrlConfigSwitch(boolean b) {

    }

    @Override
    public void addJsObject(String name, Object object) {
        webView.addJsObject(name, object);
    }

    @Override
    public Object getJsObject(String name) {
        return webView.getJsObject(name);
    }

    @Override
    public int getPageLoadedCount() {
        // Always reports zero loaded pages.
        return 0;
    }

    public View getView() {
        return webView.getView();
    }

    @Override
    public void showLoadingView() {
        webView.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        webView.hideLoadingView();
    }

    @Override
    public void clearCache() {
        webView.clearCache();
    }

    @Override
    public void setDataOnActive(String data) {
        webView.setDataOnActive(data);
    }

    @Override
    public String getDataOnActive() {
        return webView.getDataOnActive();
    }

    @Override
    public String getUserAgentString() {
        return webView.getUserAgentString();
    }

    @Override
    public void setUserAgentString(String userAgentString) {
        webView.setUserAgentString(userAgentString);
    }

    @Override
    public Context _getContext() {
        // Returns this layout's context, which is also the one the core was built with.
        return getContext();
    }

    @Override
    public boolean _post(Runnable runnable) {
        return webView._post(runnable);
    }

    @Override
    public void evaluateJavascript(String script) {
        // Goes to the core's overridden single-argument method, so WindVane callback scripts sent
        // this way are tracked too.
        webView.evaluateJavascript(script);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback);
    }
}
