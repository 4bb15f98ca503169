package com.taobao.message.ui.biz.redpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.taobao.android.nav.Nav;
import com.taobao.message.ui.biz.redpackage.activity.WeexAlphaBgActivity;
import com.taobao.message.ui.biz.redpackage.service.MessageWeexService;
import com.taobao.weex.WXSDKEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The red packet's see-through layer: its message:// link opens WeexAlphaBgActivity; without the
 * Weex engine the page says so and closes; a "service" link goes on to MessageWeexService.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexAlphaBgActivityTest {

    private static final String LINK = "message://com.taobao.wangwang/showAlphaBgLayer?url=https%3A%2F%2Fexample.com%2Fhb";

    private boolean weexWasSetUp;

    @Before
    public void setUp() {
        weexWasSetUp = WXSDKEngine.isInitialized();
    }

    @After
    public void tearDown() {
        WXSDKEngine.setInitialized(weexWasSetUp);
    }

    @Test
    public void linkOpensTheLayerWhichClosesWithoutWeex() {
        WXSDKEngine.setInitialized(false);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Nav.from(chat).toUri(LINK));
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(WeexAlphaBgActivity.class.getName(),
                chat.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        WeexAlphaBgActivity layer = Robolectric.buildActivity(WeexAlphaBgActivity.class, started).create().get();
        assertEquals("暂不支持", ShadowToast.getTextOfLatestToast());
        assertTrue(layer.isFinishing());
    }

    @Test
    public void serviceLinkGoesToTheWeexService() {
        WXSDKEngine.setInitialized(true);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "&type=service"));
        WeexAlphaBgActivity layer = Robolectric.buildActivity(WeexAlphaBgActivity.class, intent).create().get();
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MessageWeexService.class.getName(), service.getComponent().getClassName());
        assertEquals(LINK + "&type=service", service.getData().toString());
        assertTrue(layer.isFinishing());
        // the layer itself renders no page
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(layer.getSupportFragmentManager().getFragments().isEmpty());
    }
}
