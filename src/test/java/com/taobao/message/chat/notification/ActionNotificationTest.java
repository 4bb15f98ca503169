package com.taobao.message.chat.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.taobao.message.chat.notification.inner.NotificationBannerHelper;
import com.taobao.message.chat.notification.inner.notify.ActionNotification;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Action banners: an expired one never shows, and within the show window only the allowed number
 * of ordinary ones show, while a prioritized one always does.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionNotificationTest {

    @Before
    public void setUp() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigManager.getInstance().setCurrentActivityProvider(() -> page);
    }

    @After
    public void tearDown() {
        NotificationBannerHelper.instance().dismiss();
        ConfigManager.getInstance().setCurrentActivityProvider(null);
        SharedPreferencesUtil.addLongSharedPreference(ActionNotification.NOTIFY_RANGE_START_TIME_IN_MILLIS_KEY, 0);
        SharedPreferencesUtil.addIntSharedPreference(ActionNotification.NOTIFY_RANGE_SHOW_COUNT_KEY, 0);
    }

    private static boolean shows(String msgId, long expTime, int priority) {
        NotificationBannerHelper.instance().dismiss();
        new ActionNotification(null, "Sale", "Half price today", new Bundle(), "Go", "https://shop.example/sale",
                msgId, "promo", expTime, priority).performNotify();
        shadowOf(Looper.getMainLooper()).idle();
        return NotificationBannerHelper.instance().getPopupWindow() != null;
    }

    @Test
    public void expiredBannerDoesNotShow() {
        assertFalse(shows("a0", 1, 1));
    }

    @Test
    public void onlyOneOrdinaryBannerPerWindowButPrioritizedOnesShow() {
        assertTrue(shows("a1", 0, 0));
        assertFalse(shows("a2", 0, 0));
        assertTrue(shows("a3", 0, 1));
    }
}
