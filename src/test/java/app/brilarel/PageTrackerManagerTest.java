package app.brilarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taobao.orange.OrangeConfig;
import com.tmall.wireless.viewtracker.internal.config.ConfigReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Page view-tracking configs from the "lst_track_config" namespace: enabled configs merge per
 * activity, a disabled one changes nothing, and the raw text goes on to the view tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTrackerManagerTest {

    @Before
    public void setUp() {
        PageTrackerManager.instance = null;
    }

    @Test
    public void remoteConfigDecidesWhichPagesAreTracked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String name = Activity.class.getName();
        PageTrackerManager manager = PageTrackerManager.getInstance();
        manager.registerOrangeListener();
        assertFalse(manager.shouldAttachTo(activity));

        String config = "{\"enable\":true,\"pageTrackerMap\":{\"" + name + "\":{\"pageName\":\"Page_Home\","
                + "\"clickMap\":{\"btn\":{\"key\":\"btn\",\"viewName\":\"buy\"}}}}}";
        OrangeConfig.getInstance().putConfig("lst_track_config", "view_tracker_config", config);

        assertTrue(manager.shouldAttachTo(activity));
        assertTrue(manager.hasClickConfig(activity));
        assertFalse(manager.hasExposureConfig(activity));
        assertEquals("buy", manager.getClickConfig(activity, "btn").viewName);
        assertNull(manager.getClickConfig(activity, "other"));
        assertEquals(config, ConfigReceiver.getClickConfig());
        assertEquals(config, ConfigReceiver.getExposureConfig());
    }

    @Test
    public void disabledOrBrokenConfigKeepsPreviousPages() {
        PageTrackerManager manager = PageTrackerManager.getInstance();
        manager.parseConfig("{\"enable\":true,\"pageTrackerMap\":{\"a.B\":{\"shouldAttach\":false}}}");
        assertFalse(manager.getPageConfigByName("a.B").shouldAttach);

        manager.parseConfig("{\"enable\":false,\"pageTrackerMap\":{\"a.B\":{\"shouldAttach\":true},\"c.D\":{}}}");
        assertFalse(manager.getPageConfigByName("a.B").shouldAttach);
        assertNull(manager.getPageConfigByName("c.D"));

        manager.parseConfig("not json");
        assertFalse(manager.getPageConfigByName("a.B").shouldAttach);
        assertEquals("not json", ConfigReceiver.getClickConfig());
    }
}
