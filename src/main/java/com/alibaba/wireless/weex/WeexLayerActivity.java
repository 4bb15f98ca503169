/*
 * Hosts a Weex page in a layer whose content container is 80% of the screen height, with a
 * tappable space that closes it. onCreate reads the intent URI and, for http or https, picks one
 * of two render paths. One is a plain page fragment loaded from the URI. The other is a template
 * fetched from a CDN URL through the Weex HTTP adapter, which comes back via LayerHttpListener and
 * RenderResponseRunnable to renderCuberByResponse on the UI thread, and each failure on that path
 * falls back to the plain fragment. mWeexPageFragment is the shared state that reload, replace,
 * key, touch and activity-result handling forward to, and it stays null until a render path sets
 * it.
 */
package com.alibaba.wireless.weex;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.aliweex.adapter.module.ILocationModule;
import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.android.prefetchx.plugin.jsmodule.CuberPreParser;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.lstweex.LstWeexPageFragment;
import com.alibaba.wireless.windvane.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.rx.DefaultErrorSubscriber;
import app.status.IntValue;
import app.event2.EventBus2;
import app.tracking2.PageTracker;
import app.util3.ScreenUtil2;
import ui.overlay.KeyboardVisibilityListener;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class WeexLayerActivity extends BaseActivity implements ILocationModule, View.OnClickListener {
    /**
     * Holds the event-bus subscription from registerEvents so onDestroy can cancel it in one call.
     */
    public CompositeSubscription mSubscription = new CompositeSubscription();

    /**
     * Null until renderByAliWeex or renderCuberByResponse runs, and every forwarder checks it for
     * null first; the template path sets it only after the HTTP round trip.
     */
    public LstServiceWeexFragment mWeexPageFragment;

    public FrameLayout mContainerView;
    public View mLayerSpace;
    public ViewGroup mRoot;
    public Uri mUri;
    public KeyboardVisibilityListener keyboardAwarable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_weex_layer, null);
        mContainerView = (FrameLayout) mRoot.findViewById(R.id.wx_home_container);
        // Caps the page container at 80% of the screen height, e.g. a 2000-pixel-tall screen gives
        // 1600 pixels.
        int maxHeight = (int) (ScreenUtil2.getScreenHeight(this) * 0.8f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , maxHeight);
        mContainerView.setLayoutParams(params);

        mLayerSpace = mRoot.findViewById(R.id.weex_layer_space);
        // Tapping the area outside the container goes to onClick, which closes the activity.
        mLayerSpace.setOnClickListener(this);
        setContentView(mRoot);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        mUri = getIntent().getData();
        // Without a data URI nothing renders, and the early return also skips event, page-limit
        // and keyboard registration below.
        if (mUri == null) {
            return;
        }
        String scheme = mUri.getScheme();
        // Only web URIs render; any other scheme leaves the container empty but still registers
        // events below.
        if (TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme)) {
            Trigger cuberTrigger = OnlineSwitch.trigger("cuber_close");
            cuberTrigger.action(new Provider() {
                @Override
                public Object handle() {
                    // wk_cuber=true selects the template path; any other value, or no value, uses
                    // the plain page fragment.
                    String wk_cuber = mUri.getQueryParameter("wk_cuber");
                    if ("true".equals(wk_cuber)) {
                        renderByCuber(mUri.toString());
                        return null;
                    } else {
                        renderByAliWeex();
                        return null;
                    }
                }
            });
            // The fallback provider renders the plain fragment whatever wk_cuber says.
            cuberTrigger.fallback(new Provider() {
                @Override
                public Object handle() {
                    renderByAliWeex();
                    return null;
                }
            });
            cuberTrigger.execute();
        }

        registerEvents();
        // Limit of six page instances, keyed by this activity's local class name.
        int maxPageInstance = 6;
        setMaxNumOfPageInstance(getLocalClassName(), maxPageInstance);
        regKeyboardAwareable();
    }

    /**
     * 刷新
     */
    @Override
    public void reload(boolean forced) {
        // The forced flag is ignored; reload always goes through refresh, which does nothing
        // before a fragment exists.
        refresh();
    }

    @Override
    public void replace(String url) {
        Uri uri = Uri.parse(url);
        // The bundle comes from _wx_tpl. When that is missing, the whole URL is the bundle only if
        // wh_weex=true, e.g. 'x?wh_weex=true' gives bundle 'x?wh_weex=true', while 'x?a=1' gives
        // nothing and the call does nothing.
        String bundleUrl = uri.getQueryParameter("_wx_tpl");
        if (TextUtils.isEmpty(bundleUrl)) {
            String key = "wh_weex";
            String value = "true";
            String wh_weex = uri.getQueryParameter(key);
            if (value.equals(wh_weex)) {
                bundleUrl = url;
            }
        }

        // Also does nothing before any fragment has been created.
        if (!TextUtils.isEmpty(bundleUrl) && mWeexPageFragment != null) {
            mWeexPageFragment.replace(url, bundleUrl);
        }
    }

    public void renderByCuber(String uri) {
        // The whole URI is URL-decoded first, so the parse below reads percent-encoded parts in
        // decoded form.
        String bundleUrl = URLDecoder.decode(uri);
        Uri cuberUri = Uri.parse(bundleUrl);
        // The bundle URL becomes the decoded URI minus its cuber query parameters; the decoded URI
        // is kept only if getDegradeUrl returns null or empty.
        String degradeUrl = getDegradeUrl(cuberUri);
        if (!TextUtils.isEmpty(degradeUrl)) {
            bundleUrl = degradeUrl;
        }

        String cdnUrl = cuberUri.getQueryParameter("wk_cuber_schema_cdn");
        // With no CDN address there is no template to fetch, so the plain fragment loads from the
        // undecoded mUri.
        if (!TextUtils.isEmpty(cdnUrl)) {
            doMTop(cdnUrl, bundleUrl);
        } else {
            renderByAliWeex();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the IntValue subscription so refresh no longer runs after destruction.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        EventBus2.unregister(this);
        releaseKeyboardAwareable();
    }

    /**
     * Fetches the CDN address asynchronously, and the listener carries the degraded bundle URL so
     * the response is later rendered against it. Only exceptions thrown while building or sending
     * the request fall back here; problems with the response itself are handled in
     * renderCuberByResponse.
     */
    private void doMTop(String api, final String bundleUrl) {
        try {
            WXRequest wxRequest = new WXRequest();
            wxRequest.url = api;
            IWXHttpAdapter adapter = WXSDKManager.getInstance().getIWXHttpAdapter();
            adapter.sendRequest(wxRequest, new LayerHttpListener(this, bundleUrl));
        } catch (Exception e) {
            e.printStackTrace();
            renderByAliWeex();
        }
    }

    public LstServiceWeexFragment getWeexPageFragment() {
        return mWeexPageFragment;
    }

    private void registerEvents() {
        mSubscription.add(EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
            @Override
            public void onNext(IntValue intValue) {
                super.onNext(intValue);
                // IntValue events with value 1 or 3 reload the page; other values are ignored.
                if (intValue.value == 1 || intValue.value == 3) {
                    refresh();
                }
            }
        }));
    }

    private void refresh() {
        if (mWeexPageFragment != null) {
            mWeexPageFragment.reload();
        }
    }

    private void regKeyboardAwareable() {
        // The guard keeps a second call from attaching another listener to mRoot.
        if (keyboardAwarable != null) {
            return;
        }
        keyboardAwarable = new KeyboardVisibilityListener(mRoot);
        keyboardAwarable.addListener(new KeyboardVisibilityListener.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible, int height) {
                if (!visible) {
                    //键盘收起时把焦点移到根布局
                    mRoot.requestFocus();
                }
            }
        });
    }

    private void releaseKeyboardAwareable() {
        if (keyboardAwarable != null) {
            keyboardAwarable.unregister();
            // Clearing the field lets regKeyboardAwareable create a fresh listener if it is called
            // again.
            keyboardAwarable = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        if (mWeexPageFragment != null) {
            if (mWeexPageFragment.getWXAnalyzerDelegate() != null) {
                result = mWeexPageFragment.getWXAnalyzerDelegate().a(keyCode, event);
            }
        }
        // Short-circuits: if the delegate returned true, the base onKeyUp is not called.
        return result || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mWeexPageFragment != null) {
            if (mWeexPageFragment.getWXAnalyzerDelegate() != null) {
                // Every touch is shown to the delegate, but its return value is ignored and
                // dispatch always continues to the base class.
                mWeexPageFragment.getWXAnalyzerDelegate().a(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void renderByAliWeex() {
        // Creates the fragment from the full intent URI into wx_home_container and replaces any
        // reference an earlier render stored; the cast expects the factory to return the requested
        // LstServiceWeexFragment class.
        mWeexPageFragment = (LstServiceWeexFragment) LstWeexPageFragment.newInstanceWithUrl(this, LstServiceWeexFragment.class,
                mUri.toString(), R.id.wx_home_container);
    }

    @Override
    public void onBackPressed() {
        if (null != mUri) {
            // When the URI names a back URL, a back press logs a custom hit and opens that URL as
            // a new task before the layer finishes.
            String backurl = mUri.getQueryParameter("back_key_pressed_backurl");
            if (!TextUtils.isEmpty(backurl)) {
                try {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit((String) null);
                    hitBuilder.setControlName("back_key_pressed_backurl");
                    hitBuilder.putProperty("uri", mUri.toString());
                    hitBuilder.send2();

                    Uri uri = Uri.parse(backurl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onBackPressed();
        // Page-field tracking is re-enabled after the base back handling, as onClick does when the
        // layer is dismissed.
        PageTracker.getInstance().enablePageField();
    }

    public String getDegradeUrl(Uri originUri) {
        if (null == originUri) {
            return null;
        }

        Set<String> querySet = originUri.getQueryParameterNames();
        Uri.Builder degradeUriBuilder = originUri.buildUpon();
        if (null == querySet || null == degradeUriBuilder) {
            return null;
        }

        // Rebuilds the query from scratch and drops empty names and the three cuber parameters,
        // e.g. 'a?wk_cuber=true&id=5&wk_cuber_schema_cdn=c' becomes 'a?id=5'.
        degradeUriBuilder.clearQuery();
        for (String query : querySet) {
            if (TextUtils.isEmpty(query)) {
                continue;
            }
            if (query.equals("wk_cuber")) {
                continue;
            }
            if (query.equals("wk_cuber_schema")) {
                continue;
            }
            if (query.equals("wk_cuber_schema_cdn")) {
                continue;
            }
            // getQueryParameter returns the first value, so repeated names collapse: 'id=1&id=2'
            // keeps only 'id=1'.
            degradeUriBuilder.appendQueryParameter(query, originUri.getQueryParameter(query));
        }
        return degradeUriBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only the space view closes the layer, and page tracking is re-enabled before finish.
        if (R.id.weex_layer_space == vId) {
            PageTracker.getInstance().enablePageField();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to the fragment after the base class handles them, and are dropped if no page
        // was rendered.
        if (mWeexPageFragment != null) {
            mWeexPageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * CDN预加载模板 + 拉取的数据后，分发渲染
     * 主线程中调用
     *
     * @param response   请求的数据
     */
    final void renderCuberByResponse(WXResponse response, final String bundleUrl) {
        // A response counts only if it is non-null, has an empty errorMsg and carries non-empty
        // body bytes; anything else falls back to the plain fragment.
        if (response != null && TextUtils.isEmpty(response.errorMsg) && response.originalData != null && response.originalData.length != 0) {
            try {
                // The body is decoded with the platform default charset and must be a JSON object
                // whose responseCode is 200; a missing field reads as 0 and falls back.
                JSONObject jsonObject = new JSONObject(new String(response.originalData));
                if (jsonObject.optInt("responseCode") == 200) {
                    // The parser gets a fresh WXSDKInstance and returns the template; an empty
                    // result falls back.
                    String template = CuberPreParser.parserWithModuleResponse(bundleUrl, jsonObject, new WXSDKInstance());
                    if (TextUtils.isEmpty(template)) {
                        renderByAliWeex();
                    } else {
                        // The degraded bundle URL is passed both as the fragment URL and in the
                        // params map under bundleUrl.
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("bundleUrl", bundleUrl);
                        mWeexPageFragment = LstServiceWeexFragment.newLstInstanceWithTemplate(this, template,
                                bundleUrl, param, R.id.wx_home_container);
                    }
                } else {
                    renderByAliWeex();
                }
            } catch (JSONException e) {
                // Malformed JSON is logged and falls back, like the other failure branches.
                e.printStackTrace();
                renderByAliWeex();
            }
        } else {
            renderByAliWeex();
        }
    }

}
