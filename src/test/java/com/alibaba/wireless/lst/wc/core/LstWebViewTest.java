package com.alibaba.wireless.lst.wc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.taobao.windvane.webview.WVWebView;
import android.view.KeyEvent;

import app.cache.ProxyRegistry;
import app.common.services.CommonServiceProvider;
import app.cache.ContextProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's web container as pages host it: its core, its page and the keys a page listens to. */
@RunWith(RobolectricTestRunner.class)
public class LstWebViewTest {
    private ContextProvider before;
    private Activity activity;

    @Before
    public void setUp() {
        before = ProxyRegistry.getCommonProxy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyRegistry.setCommonProxy(new CommonServiceProvider(activity.getApplication()));
    }

    @After
    public void tearDown() {
        ProxyRegistry.setCommonProxy(before);
    }

    @Test
    public void aSystemCoreViewLoadsThePage() {
        LstWebView view = new LstWebView(activity, WebKitType.SYSTEM);
        assertTrue(view.getCoreWebView() instanceof WVWebView);
        view.loadUrl("https://m.shop.example/orders.html");
        assertEquals("https://m.shop.example/orders.html", view.getUrl());
    }

    @Test
    public void aRegisteredKeyGoesToThePageOnKeyUpOnly() {
        LstWebView view = new LstWebView(activity, WebKitType.SYSTEM);
        view.registerKeyEvent(KeyEvent.KEYCODE_BACK, "back");
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        view.unRegisterKeyEvent(KeyEvent.KEYCODE_BACK);
        assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }
}
