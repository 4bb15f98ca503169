package com.alibaba.wireless.evnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.poplayer.Domain;
import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.norm.IUserCheckRequestListener;
import com.alibaba.poplayer.track.UserTrackManager;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.Event;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lstretailer.common.LstFaceAdapter;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.base.poplayer.adapter.UserTrackAdapter;
import app.core.framework.poplayer.BindValueManager;
import app.nav.router.RouteRegistry;
import evnelor.eyas.EyasConfigManager;

/**
 * The pop layer as EvnelorJob sets it up (LstEvneLor with LstFaceAdapter): its plugins, adapters and
 * config sources; a web popup (LstEvnelorWebView) driven by its page through WVEvneLor; the face
 * adapter's user check rules and its evnelor route hook.
 */
@RunWith(RobolectricTestRunner.class)
public class LstEvneLorTest {

    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        EvneLor.sReference = null;
        UserTrackManager.instance().mAdapter = null;
        PopLayerLog.sLogAdapter = null;
        BindValueManager.getInstance().values.clear();
        BindValueManager.getInstance().pages.clear();
        EyasConfigManager.instance = null;
        // the pop layer's Eyas config manager has the app context from the start (EyasConfigManager.init)
        EyasConfigManager.getInstance().context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        EvneLor.sReference = null;
        UserTrackManager.instance().mAdapter = null;
        PopLayerLog.sLogAdapter = null;
        EyasConfigManager.instance = null;
        for (int i = RouteRegistry.interceptors.size() - 1; i >= 0; i--) {
            if (RouteRegistry.interceptors.get(i) instanceof LstFaceAdapter.EvneLorHooker) {
                RouteRegistry.interceptors.remove(i);
            }
        }
    }

    private WVCallBackContext callback(Object webView) {
        WVCallBackContext callback = new WVCallBackContext((android.taobao.windvane.webview.IWVWebView) webView);
        callback.succeedCallBack = new IJsApiSucceedCallBack() {
            @Override
            public void succeed(String result) {
                answers.add("success");
            }
        };
        callback.failedCallBack = new IJsApiFailedCallBack() {
            @Override
            public void fail(String result) {
                answers.add("error");
            }
        };
        return callback;
    }

    private static HuDongPopRequest request(Activity activity, String uuid, String params, String popCheckParams) {
        BaseConfigItem item = new BaseConfigItem();
        item.uuid = uuid;
        item.layerType = "webview";
        item.params = params;
        item.popCheckParams = popCheckParams;
        item.modalThreshold = 0.2;
        item.showCloseBtn = true;
        item.json = "{\"uuid\":\"" + uuid + "\"}";
        Event event = new Event(2, "poplayer://home", "p=1");
        return new HuDongPopRequest(1, event, item, activity);
    }

    @Test
    public void setupRegistersThePluginsAdaptersAndConfigSources() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OrangeConfig.getInstance().putCustomConfig("android_evnelor",
                "[{\"uuid\":\"p1\",\"params\":\"{\\\"url\\\":\\\"https://m.example.com/p\\\"}\"},{\"uuid\":\"p2\"}]");

        LstEvneLor evneLor = new LstEvneLor(new LstFaceAdapter(), "channel-1");
        evneLor.setup(app);
        evneLor.mExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();

        assertTrue(EvneLor.isSetup());
        assertEquals("channel-1", LstEvneLor.getAppKey());
        for (String name : new String[]{"WVTBEvneLor", "WVEvneLor", "EvneLorWindvaneModule", "WVEvneLorManager"}) {
            assertNotNull(name, WVPluginManager.getPluginInfo(name));
        }
        assertTrue(UserTrackManager.instance().mAdapter instanceof UserTrackAdapter);
        assertNotNull(PopLayerLog.sLogAdapter);
        // the face adapter's route hook is in the router
        boolean hooked = false;
        for (Object interceptor : RouteRegistry.interceptors) {
            hooked |= interceptor instanceof LstFaceAdapter.EvneLorHooker;
        }
        assertTrue(hooked);
        // page configs come from the Orange namespace; the one without params is refused
        List<BaseConfigItem> configs = evneLor.getConfigs(Domain.PAGE);
        assertEquals(1, configs.size());
        assertEquals("p1", configs.get(0).uuid);
    }

    @Test
    public void webPopupOpensItsUrlAndFollowsItsPage() throws Exception {
        new LstEvneLor(new LstFaceAdapter(), "channel-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HuDongPopRequest request = request(activity, "web-1", "{\"url\":\"https://m.example.com/pop\"}", null);

        LstEvnelorWebView popup = new LstEvnelorWebView(activity);
        popup.init(activity, request);
        FrameLayout root = new FrameLayout(activity);
        root.addView(popup);

        assertEquals("https://m.example.com/pop", popup.url);
        assertNotNull(popup.getWebView());
        assertSame(request, popup.getPopRequest());
        assertSame(popup, request.getLayer());
        assertEquals(View.INVISIBLE, popup.getVisibility());
        assertEquals((int) (0.2 * 255), popup.getPenetrateAlpha());
        assertEquals("web-1", popup.getUUID());

        View core = (View) popup.getWebView().getClass().getMethod("getCoreWebView").invoke(popup.getWebView());
        Object webView = core;
        WvEvneLorPlugin plugin = new WvEvneLorPlugin();
        assertTrue(plugin.execute("display", "{}", callback(webView)));
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertTrue(plugin.execute("setModalThreshold", "{\"modalThreshold\":0.5}", callback(webView)));
        assertEquals(127, popup.getPenetrateAlpha());
        assertTrue(plugin.execute("bindValueToNative", "{\"value\":\"{\\\"coupon\\\":\\\"c1\\\"}\"}", callback(webView)));
        assertEquals("c1", BindValueManager.getInstance().readValue(request, "coupon"));
        assertFalse(plugin.execute("noSuchAction", "{}", callback(webView)));
        assertTrue(plugin.execute("close", "{}", callback(webView)));
        assertNull(popup.getParent());
        assertEquals("[success, success, success, error, success]", answers.toString());
    }

    @Test
    public void userCheckFollowsTheStrictModeOfItsConfig() {
        LstFaceAdapter adapter = new LstFaceAdapter();
        final List<Boolean> results = new ArrayList<>();
        IUserCheckRequestListener listener = new IUserCheckRequestListener() {
            @Override
            public void onFinished(boolean canPop, Map<String, Object> result) {
                results.add(canPop);
            }
        };
        // no check asked for: the popup needs none
        assertFalse(adapter.startPopCheckRequest(request(null, "u1", "{}", null), listener));
        // a check without an API name fails: non-strict lets the popup show, strict blocks it
        assertTrue(adapter.startPopCheckRequest(request(null, "u2", "{}", "{\"strictMode\":false}"), listener));
        assertTrue(adapter.startPopCheckRequest(request(null, "u3", "{}", "{\"strictMode\":true}"), listener));
        // a check that is not JSON counts as strict
        assertTrue(adapter.startPopCheckRequest(request(null, "u4", "{}", "not json"), listener));
        assertEquals(3, results.size());
        assertTrue(results.get(0));
        assertFalse(results.get(1));
        assertFalse(results.get(2));
    }

    @Test
    public void evnelorRoutesBecomePopEvents() {
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.alibaba.poplayer.EvneLor.action.POP"));
        LstFaceAdapter.EvneLorHooker hooker = new LstFaceAdapter.EvneLorHooker();

        RoutingModel pop = new RoutingModel();
        pop.uri = "evnelor://home?x=1";
        assertNull(hooker.call(pop));
        RoutingModel page = new RoutingModel();
        page.uri = "router://lst_page_search";
        assertSame(page, hooker.call(page));

        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        assertEquals("evnelor://home?x=1", received.get(0).getStringExtra("event"));
    }
}
