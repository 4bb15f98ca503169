package app.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.wangwang.floatview.FloatViewManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import app.util3.AppContext;

/**
 * A pushed float-view config starts the floating entry service with the config's position, image
 * and link; a view the user closed stays closed for that config id, and a config past its end time
 * hides the view instead. The message is kept and read back by the next manager.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {
    private Application app;

    private static String config(String id, String endTime) {
        return "{\"id\":\"" + id + "\",\"hasCloseBtn\":\"true\",\"x\":\"10\",\"y\":\"20\",\"image\":\"https://img/a.png\","
                + "\"url\":\"https://m.1688.com/act\",\"startTime\":\"2000-01-01 00:00\",\"endTime\":\"" + endTime + "\","
                + "\"minOsVersion\":\"1\",\"maxOsVersion\":\"99\",\"aboveOtherApps\":\"true\"}";
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        app.getSharedPreferences("lst_float_config", Context.MODE_PRIVATE).edit().clear().commit();
        FloatViewManager.instance = null;
        ShadowSettings.setCanDrawOverlays(true);
        while (shadowOf(app).getNextStartedService() != null) {
            // drop services started before
        }
    }

    @After
    public void tearDown() {
        ShadowSettings.setCanDrawOverlays(false);
        FloatViewManager.instance = null;
    }

    @Test
    public void pushedConfigShowsTheFloatingEntry() {
        FloatViewManager.getInstance().onAccsMessage(config("a1", "2999-01-01 00:00"));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatViewManagerService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", 0));
        assertEquals(10, started.getIntExtra("x", 0));
        assertEquals(20, started.getIntExtra("y", 0));
        assertTrue(started.getBooleanExtra("hasCloseBtn", false));
        assertEquals("lst://nav?url=https://m.1688.com/act", started.getStringExtra("url"));

        FloatViewManager.instance = null;
        FloatViewManager next = FloatViewManager.getInstance();
        assertEquals("a1", next.currentConfig.id);
    }

    @Test
    public void closedOrEndedViewIsNotShown() {
        FloatViewManager manager = FloatViewManager.getInstance();
        manager.onAccsMessage(config("a2", "2999-01-01 00:00"));
        shadowOf(app).getNextStartedService();
        manager.setUserClosed();

        manager.updateFloatView();
        assertNull(shadowOf(app).getNextStartedService());

        manager.onAccsMessage(config("a3", "2001-01-01 00:00"));
        Intent hide = shadowOf(app).getNextStartedService();
        assertEquals(2, hide.getIntExtra("type", 0));
        assertFalse(manager.isWithinTime());
    }
}
