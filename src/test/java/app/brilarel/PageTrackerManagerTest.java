package app.brilarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.orange.OrangeConfig;
import com.tmall.wireless.viewtracker.internal.config.ConfigReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.track.view.TrackerUtils;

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

    @Test
    public void aClickConfigTellsTheButtonsOfTwoPagerPagesApart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Button[] buttons = new Button[3];
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return buttons.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(container.getContext());
                buttons[position] = new Button(container.getContext());
                page.addView(buttons[position]);
                container.addView(page);
                return page;
            }
        });
        activity.setContentView(pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 100, 100);

        String first = "##xpath##ViewPager[0]/FrameLayout[0]/Button[0]";
        String second = "##xpath##ViewPager[0]/FrameLayout[1]/Button[0]";
        PageTrackerManager.getInstance().parseConfig("{\"enable\":true,\"pageTrackerMap\":{\""
                + Activity.class.getName() + "\":{\"clickMap\":{\"" + first + "\":{},\"" + second + "\":{}}}}}");

        assertEquals(first, TrackerUtils.resolveClickTag(activity, buttons[0]));
        assertEquals(second, TrackerUtils.resolveClickTag(activity, buttons[1]));
    }
}
