package com.taobao.message.chat.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.notification.inner.NotificationBannerHelper;
import com.taobao.message.chat.notification.inner.notify.AgooNotification;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * An agoo push that arrives while a page is in front shows as a banner over it, unless the user
 * turned in-app banners off.
 */
@RunWith(RobolectricTestRunner.class)
public class AgooNotificationTest {

    private Activity mPage;

    @Before
    public void setUp() {
        mPage = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigManager.getInstance().setCurrentActivityProvider(() -> mPage);
    }

    @After
    public void tearDown() {
        NotificationBannerHelper.instance().dismiss();
        ConfigManager.getInstance().setCurrentActivityProvider(null);
    }

    private static AgooNotification push() {
        Map<String, String> body = new HashMap<>();
        body.put("title", "Order shipped");
        body.put("text", "Your order 1001 is on its way");
        body.put("msg_type_id", "821");
        return new AgooNotification(null, null, body, new Bundle(), "m1");
    }

    @Test
    public void pushShowsBannerWithItsTitleAndText() {
        push().performNotify();
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow banner = NotificationBannerHelper.instance().getPopupWindow();
        assertTrue(banner.isShowing());
        assertEquals("Order shipped", ((TextView) banner.getContentView().findViewById(R.id.inner_banner_title)).getText().toString());
        assertEquals("Your order 1001 is on its way", ((TextView) banner.getContentView().findViewById(R.id.inner_banner_content)).getText().toString());
    }

    @Test
    public void bannerSettingOffShowsNothing() {
        PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).edit().putBoolean("settingAppBanner", false).commit();
        try {
            push().performNotify();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(NotificationBannerHelper.instance().getPopupWindow());
        } finally {
            PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).edit().remove("settingAppBanner").commit();
        }
    }

    @Test
    public void bannerGoesAwayAfterItsDuration() {
        push().performNotify();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow banner = NotificationBannerHelper.instance().getPopupWindow();

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(NotificationBannerHelper.DURATION));
        assertFalse(banner.isShowing());
    }
}
