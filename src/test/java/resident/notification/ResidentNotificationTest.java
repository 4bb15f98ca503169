package resident.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.wireless.wangwang.notificationwidget.ResidentNotificationConfig;
import com.alibaba.wireless.wangwang.ui.settings.NotificationWidgetSettingActivity;
import com.taobao.orange.OrangeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The gray-release rules of the resident notification, and the user's switch on its settings
 * screen that keeps it from showing.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentNotificationTest {

    private static final String G = ResidentNotificationConfig.GROUP_NAME;

    @Before
    public void setUp() {
        ResidentNotificationConfig.sInstance = null;
        ResidentNotificationController.instance = null;
        OrangeConfig.getInstance().putConfig(G, ResidentNotificationConfig.KEY_GRAY_ENABLE, "true");
    }

    private ResidentNotificationController withModel(String model) {
        OrangeConfig.getInstance().putConfig(G, ResidentNotificationConfig.KEY_MODEL, model);
        ResidentNotificationConfig.sInstance = null;
        return ResidentNotificationController.getInstance();
    }

    @Test
    public void grayRulesDecideWhetherToShow() {
        ResidentNotificationController c = withModel("{\"grayPercent\":\"99\",\"minOsVersion\":\"1\",\"maxOsVersion\":\"99\"}");
        assertTrue(c.isGrayEnabled());
        assertTrue(c.isDeviceAllowed());
        assertTrue(c.isWithinTimeWindow());
        assertTrue(c.isOsVersionSupported());

        c = withModel("{\"devices\":[\"no-such-brand\"],\"endTime\":\"2000-01-01 00:00\",\"minOsVersion\":\"1\",\"maxOsVersion\":\"2\"}");
        assertFalse(c.isDeviceAllowed());
        assertFalse(c.isWithinTimeWindow());
        assertFalse(c.isOsVersionSupported());
        assertFalse(c.shouldShow());

        c = withModel(null);
        assertFalse(c.isDeviceAllowed());
        assertFalse(c.isInGrayPercent());
    }

    @Test
    public void turningTheSwitchOffKeepsTheNotificationHidden() {
        NotificationWidgetSettingActivity screen =
                Robolectric.buildActivity(NotificationWidgetSettingActivity.class).setup().get();
        assertTrue(screen.mSwitch.isChecked());
        screen.mSwitch.setChecked(false);
        assertFalse(NotificationWidgetSettingActivity.isNotificationWidgetEnabled());

        OrangeConfig.getInstance().putConfig(G, ResidentNotificationConfig.KEY_ITEMS,
                "[{\"text\":\"a\",\"pageurl\":\"https://m.example/a\"}]");
        ResidentNotificationController.getInstance().show();
        assertNull(ResidentNotificationController.getInstance().widget);
    }
}
