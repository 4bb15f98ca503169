package app.router.interceptor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.wireless.lst.router.model.RoutingModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message-settings link is taken over by the notification permission request: it opens the
 * system notification settings of this app instead of the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsInterceptorTest {

    @Test
    public void settingsLinkOpensTheAppNotificationSettings() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationSettingsInterceptor target = new NotificationSettingsInterceptor();
        assertTrue(target.isSettingsUrl("https://m.8.1688.com/msg/syssetting.html?from=push"));
        assertFalse(target.isSettingsUrl("http://m.8.1688.com/msg/syssetting.html"));

        RoutingModel req = new RoutingModel();
        req.context = app;
        target.run(req);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started.getAction());
        assertEquals(app.getPackageName(), started.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
