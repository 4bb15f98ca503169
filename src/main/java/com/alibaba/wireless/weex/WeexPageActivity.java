/*
 * Hosts a Weex page for the URI in the launching intent and renders it into the wx_home_container
 * view in one of two ways. For http or https URIs, an online switch runs either its action or its
 * fallback. The action uses the cuber path when the query has wk_cuber=true, and the plain render
 * otherwise. The cuber path strips the cuber parameters from the URL, fetches the
 * wk_cuber_schema_cdn address, and builds the fragment from the reply on the UI thread, using the
 * plain render on any failure. The toolbar, action-bar calls, touch and key hooks and back
 * handling all act on mToolbar and mWeexPageFragment, which stay null until setupToolbar and a
 * render have run.
 */
package com.alibaba.wireless.weex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.aliweex.adapter.module.ILocationModule;
import com.alibaba.android.prefetchx.plugin.jsmodule.CuberPreParser;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.StatusBarHandler;
import com.alibaba.wireless.lstweex.LstWeexPageFragment;
import com.alibaba.wireless.windvane.R;
import com.alibaba.wireless.windvane.ui.NativeHeadTitleView;
import com.alipay.mobile.columbus.adapter.WidgetAdapter;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Trigger;
import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.status.IntValue;
import app.navigation.actionbar.ActionBarController;
import app.navigation.actionbar.ActionBarController.ActionBarMenuItem;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class WeexPageActivity extends BaseActivity implements ILocationModule, ActionBarController, WidgetAdapter {

    /**
     * Read once from the intent data in onCreate; when it is null, no toolbar, render or event
     * subscription is set up.
     */
    public Uri mUri;
    public NativeHeadTitleView mToolbar;
    /**
     * Null until a render assigns it; on the cuber path that happens only after the network reply,
     * so the methods here that call into it check for null first.
     */
    public LstServiceWeexFragment mWeexPageFragment;

    /**
     * Holds the event-bus subscription from registerEvents and is unsubscribed in onDestroy.
     */
    public CompositeSubscription mSubscription = new CompositeSubscription();

    /**
     * The mtop argument is the request URL (the wk_cuber_schema_cdn value), and bundleUrl is the
     * URL with the cuber parameters stripped.
     */
    private void doMTop(final String mtop, final String bundleUrl) {
        try {
            WXRequest request = new WXRequest();
            request.url = mtop;
            IWXHttpAdapter iwxHttpAdapter = WXSDKManager.getInstance().getIWXHttpAdapter();
            // The listener keeps this activity and the bundle URL; its onHttpFinish posts the
            // result to renderCuberByResponse on the UI thread.
            iwxHttpAdapter.sendRequest(request, new CuberResponseListener(this, bundleUrl));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or sending the request falls back to the plain render, so
            // a fragment is still created.
            renderByAliWeex();
        }
    }

    /**
     * Does nothing until a render has created the fragment.
     */
    private void refresh() {
        if (mWeexPageFragment != null) {
            mWeexPageFragment.reload();
        }
    }

    private void registerEvents() {
        mSubscription.add(EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
            @Override
            public void onNext(IntValue event) {
                super.onNext(event);
                // Only the values 1 and 3 reload the page; any other value is ignored.
                switch (event.value) {
                    case 1:
                    case 3:
                        refresh();
                        break;
                }
            }
        }));
    }

    /**
     * The plain render builds the fragment from the full original URI, cuber parameters included,
     * rather than from the stripped URL.
     */
    private void renderByAliWeex() {
        mWeexPageFragment = (LstServiceWeexFragment)LstWeexPageFragment
            .newInstanceWithUrl(this,LstServiceWeexFragment.class,mUri.toString(), R.id.wx_home_container);

    }

    /**
     * Package-private so CuberResponseRunnable can call it after the request finishes; any failed
     * check below ends in renderByAliWeex, so exactly one fragment is created per call.
     */
    final void renderCuberByResponse(WXResponse response, String bundleUrl) {
        // TextUtils.isEmpty treats a null errorMsg and an empty one alike, so either counts as
        // success.
        boolean success = response != null && TextUtils.isEmpty(response.errorMsg);
        if (success && response.originalData != null && response.originalData.length != 0) {
            try {
                JSONObject mtop = new JSONObject(new String(response.originalData));
                // optInt returns 0 when responseCode is missing or not a number, which takes the
                // same fallback branch as any other code that is not 200.
                int code = mtop.optInt("responseCode");
                if (code == 200) {
                    // The parser gets a fresh WXSDKInstance; a null or empty result falls back to
                    // the plain render.
                    String cuberWeexUrl = CuberPreParser.parserWithModuleResponse(bundleUrl, mtop, new WXSDKInstance());
                    if (TextUtils.isEmpty(cuberWeexUrl)) {
                        renderByAliWeex();
                    } else {
                        // The stripped URL is passed both as the bundle URL argument and under the
                        // bundleUrl key of the params map.
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("bundleUrl", bundleUrl);
                        mWeexPageFragment = LstServiceWeexFragment
                            .newLstInstanceWithTemplate(this, cuberWeexUrl, bundleUrl, params,
                                R.id.wx_home_container);
                    }
                } else {
                    renderByAliWeex();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not valid JSON also falls back.
                renderByAliWeex();
            }
        } else {
            // Reached for a null response, a non-empty error message, or a null or empty body.
            renderByAliWeex();
        }
    }

    private void setupToolbar() {
        mToolbar = (NativeHeadTitleView)findViewById(R.id.alibaba_title_bar);
        // When __existtitle__ is true the native toolbar is hidden and the status bar handler gets
        // true; any other value, or no parameter, shows the toolbar and passes false.
        String existTitle = mUri.getQueryParameter("__existtitle__");
        if ("true".equals(existTitle)) {
            showToolbar(false);
            new StatusBarHandler(mUri.toString(),this,findViewById(R.id.weex_layout),true).updateStatusBar();
        } else {
            showToolbar(true);
            new StatusBarHandler(mUri.toString(),this,findViewById(R.id.weex_layout),false).updateStatusBar();
        }

        // The toolbar is given the page URL whether or not it is visible.
        mToolbar.onLoadUrl(mUri.toString());
    }

    /**
     * These ActionBarController methods forward to the title view found in setupToolbar, which
     * runs only when onCreate got a URI.
     */
    public void clearActionBarExtMenus() {
        this.mToolbar.clearActionBarExtMenus();
    }

    public void clearActionBarMenus() {
        this.mToolbar.clearActionBarMenus();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When an analyzer delegate exists it sees each touch first; the event is then always
        // dispatched normally, so the delegate cannot consume it.
        if (this.mWeexPageFragment != null && this.mWeexPageFragment.getWXAnalyzerDelegate() != null) {
            this.mWeexPageFragment.getWXAnalyzerDelegate().a(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public String getActionBarRightMenus() {
        return this.mToolbar.getActionBarRightMenus();
    }

    // Rebuilds the uri without the cuber query parameters.
    public String getDegradeUrl(Uri originalUri) {
        if (originalUri == null) {
            return null;
        } else {
            // getQueryParameterNames lists each name once, and getQueryParameter returns only its
            // first decoded value, so a repeated parameter keeps just its first value;
            // appendQueryParameter encodes that value again.
            Set<String> degradeUrl = originalUri.getQueryParameterNames();
            Uri.Builder builder = originalUri.buildUpon();
            if (degradeUrl != null && builder != null) {
                builder.clearQuery();
                Iterator<String> iterator = degradeUrl.iterator();

                while (true) {
                    while (true) {
                        String it;
                        do {
                            do {
                                if (!iterator.hasNext()) {
                                    return builder.toString();
                                }

                                it = iterator.next();
                            } while (TextUtils.isEmpty(it));
                        } while (it.equals("wk_cuber"));

                        if (!it.equals("wk_cuber_schema") && !it.equals("wk_cuber_schema_cdn")) {
                            String value = originalUri.getQueryParameter(it);
                            builder.appendQueryParameter(it, value);
                        }
                    }
                }
            } else {
                // Reached only when the name set or the builder is null.
                return null;
            }
        }
    }

    /**
     * The activity argument is not used; returns null when the toolbar has not been set up.
     */
    public View getTitlebarBackButton(Activity activity) {
        return this.mToolbar != null ? this.mToolbar.getBackView() : null;
    }

    public LstServiceWeexFragment getWeexPageFragment() {
        return this.mWeexPageFragment;
    }

    public void hideActionBar() {
        showToolbar(false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the fragment after the base handling, once a render has
        // created it.
        if (this.mWeexPageFragment != null) {
            this.mWeexPageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        if (this.mUri != null) {
            // When the URI carries back_key_pressed_backurl, pressing back logs a tracking hit and
            // opens that URL in a new task before the normal back handling.
            String backUrl = this.mUri.getQueryParameter("back_key_pressed_backurl");
            if (!TextUtils.isEmpty(backUrl)) {
                try {
                    HitBuilder hit = PageTracker.newCustomHit((String) null);
                    hit.setControlName("back_key_pressed_backurl");
                    hit.putProperty("uri", this.mUri.toString());
                    hit.send2();
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(backUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(intent);
                } catch (Exception e) {
                    // Failures in tracking or in launching are printed and ignored, so the back
                    // handling below still runs.
                    e.printStackTrace();
                }
            }
        }

        // Runs on every path, including after the back URL was opened.
        super.onBackPressed();
        PageTracker.getInstance().enablePageField();
        // String.valueOf turns a null mUri into the text "null" instead of throwing.
        BehaviorEngine.getInstance().sendH5EventSync("com.alipay.mobile.nebula.h5PageBack", String.valueOf(this.mUri), null);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_weex_page);
        this.mUri = getIntent().getData();
        if (this.mUri != null) {
            this.setupToolbar();
            // Only http and https URIs are rendered; other schemes get the toolbar but no
            // fragment.
            if(TextUtils.equals("http", mUri.getScheme()) || TextUtils.equals("https", mUri.getScheme())){
                // The "cuber_close" switch decides between the cuber render and the plain weex render.
                Trigger trigger = OnlineSwitch.getTrigger("cuber_close");
                trigger.action(new Provider() {
                    @Override
                    public Object handle() {
                        // Only the exact value true picks the cuber render, which gets the full
                        // URI string; any other value, or no parameter, uses the plain render.
                        String cuberSwitch = mUri.getQueryParameter("wk_cuber");
                        if("true".equals(cuberSwitch)) {
                            renderByCuber(mUri.toString());
                        } else {
                            renderByAliWeex();
                        }
                        return null;
                    }
                });
                trigger.fallback(new Provider() {
                    @Override
                    public Object handle() {
                        // The fallback always uses the plain render, whatever wk_cuber says.
                        renderByAliWeex();
                        return null;
                    }
                });
                trigger.execute();
            }
            // The event subscription is registered for any non-null URI, even when no render was
            // started.
            this.registerEvents();
            // Passes this class's local name and 6 to the base activity.
            this.setMaxNumOfPageInstance(this.getLocalClassName(), 6);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Releasing the subscription here stops reload events from reaching the activity after it
        // is destroyed.
        if (this.mSubscription != null && !this.mSubscription.isUnsubscribed()) {
            this.mSubscription.unsubscribe();
        }

        EventBus2.unregister(this);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A true answer from the analyzer delegate consumes the key; otherwise the base handling
        // decides.
        return (this.mWeexPageFragment != null && this.mWeexPageFragment.getWXAnalyzerDelegate() != null
            && this.mWeexPageFragment.getWXAnalyzerDelegate().a(keyCode, event))
            || super.onKeyUp(keyCode, event);
    }

    public void reload(final boolean reload) {
        // Reloads the fragment if one exists; otherwise does nothing.
        this.refresh();
    }

    public void renderByCuber(String originalUrl) {
        // Decodes the whole string first, so both the stripped URL and wk_cuber_schema_cdn are
        // read from the decoded text.
        String url = URLDecoder.decode(originalUrl);
        Uri originalUri = Uri.parse(url);
        String degradeUrl = this.getDegradeUrl(originalUri);
        // If stripping gives null or an empty string, the decoded URL is kept as the bundle URL.
        if (!TextUtils.isEmpty(degradeUrl)) {
            url = degradeUrl;
        }
        String mtop = originalUri.getQueryParameter("wk_cuber_schema_cdn");
        if (!TextUtils.isEmpty(mtop)) {
            this.doMTop(mtop, url);
        } else {
            // Without a wk_cuber_schema_cdn address there is nothing to fetch, so the plain render
            // is used.
            this.renderByAliWeex();
        }

    }

    /**
     * Picks the template for the fragment: the _wx_tpl value if present, otherwise the new URL
     * itself when wh_weex=true. For example, ?wh_weex=true with no _wx_tpl passes newUrl for both
     * arguments. With neither parameter, or before any render, nothing happens.
     */
    public void replace(String newUrl) {
        String uri = "";
        Uri newUri = Uri.parse(newUrl);
        String oldTpl = newUri.getQueryParameter("_wx_tpl");
        if (TextUtils.isEmpty(oldTpl)) {
            String newTpl = newUri.getQueryParameter("wh_weex");
            if ("true".equals(newTpl)) {
                uri = newUrl;
            }
        } else {
            uri = oldTpl;
        }

        if (!TextUtils.isEmpty(uri) && this.mWeexPageFragment != null) {
            this.mWeexPageFragment.replace(newUrl, uri);
        }

    }

    public void setActionBarBackground(int color) {
        this.mToolbar.setActionBarBackground(color);
    }

    public void setActionBarExtMenus(List<ActionBarMenuItem> items, IWVWebView wvWebView) {
        this.mToolbar.setActionBarExtMenus(items, wvWebView);
    }

    public void setActionBarIcon(String url) {
        this.mToolbar.setActionBarIcon(url);
    }

    public void setActionBarMenus(List<ActionBarMenuItem> items, IWVWebView iwvWebView) {
        this.mToolbar.setActionBarMenus(items, iwvWebView);
    }

    public void setActionBarRightMenus(String right, IWVWebView iwvWebView) {
        this.mToolbar.setActionBarRightMenus(right, iwvWebView);
    }

    public void setActionBarStyle(String style) {
        this.mToolbar.setActionBarStyle(style);
    }

    public void setActionBarTextColor(int color) {
        this.mToolbar.setActionBarTextColor(color);
    }

    public void setActionBarTitle(String title) {
        this.mToolbar.setActionBarTitle(title);
    }

    public void setToolbarTitle(String title) {
        // Unlike the action-bar forwarders, this one ignores the call when the toolbar was never
        // set up.
        if (this.mToolbar != null) {
            this.mToolbar.setTitle(title);
        }

    }

    public String shareInfo() {
        // Falls back to the base activity's share info when there is no URI.
        return this.mUri != null ? this.mUri.toString() : super.shareInfo();
    }

    public void showActionBar() {
        this.showToolbar(true);
    }

    public void showToolbar(boolean showHide) {
        if (this.mToolbar != null) {
            // GONE removes the toolbar and the view_line divider from the layout entirely, rather
            // than leaving blank space; the call does nothing before setupToolbar has found the
            // toolbar.
            int visiable = showHide ? View.VISIBLE : View.GONE;
            this.mToolbar.setVisibility(visiable);
            this.findViewById(R.id.view_line).setVisibility(visiable);
        }
    }

    public void setActionBarBackground(String color) {
        this.mToolbar.setActionBarBackground(color);
    }

    public boolean enableLightStatusBar() {
        return false;
    }

    public boolean needConvertToShortUrl() {
        return true;
    }
}
