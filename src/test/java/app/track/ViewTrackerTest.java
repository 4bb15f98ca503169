package app.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tmall.wireless.viewtracker.internal.ui.TrackerFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.brilarel.PageTrackerManager;
import app.monitor.SdkStarter;
import app.track.callback.SdkClient;
import app.track.config.TrackConfig;
import app.track.view.dispatch.worker.TrackHandlerManager;
import app.tracking2.PageListener;
import app.tracking2.PageTracker;
import app.util3.AppContext;
import d.c.f.e0.pageinfo.PageInfoProvider;

/**
 * The view tracker as the tracker job starts it (SdkStarter): a configured page gets the tracker
 * layout over its content, tagged views on screen are committed as exposures when the page
 * pauses, and with click tracking on a touched tagged view reports its click.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTrackerTest {
    private final List<PageTracker.HitBuilder> hits = new ArrayList<>();
    private SdkClient.LifecycleCallbacks callbacks;

    @Before
    public void setUp() {
        SdkClient.instance = null;
        SdkStarter.instance = null;
        PageTrackerManager.instance = null;
        TrackHandlerManager.instance = null;
        TrackConfig.resumeFlag = true;
        TrackConfig.pauseFlag = false;
        PageTracker.instance = null;
        PageTracker.getInstance().addListener(new PageListener() {
            @Override
            public void onHit(PageTracker.HitBuilder builder, PageInfoProvider config) {
                // only this test's views: an earlier test's start may still track its own pages
                if (builder.controlName != null && builder.controlName.matches(".*(buy_button|btn_buy)")) {
                    hits.add(builder);
                }
            }

            @Override
            public void onPageUpdated(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory) {
            }

            @Override
            public void onPageDisappeared(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory) {
            }

            @Override
            public void onPageEntered(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory) {
            }
        });
        AppContext.init(RuntimeEnvironment.getApplication());
        PageTrackerManager.getInstance().parseConfig("{\"enable\":true,\"pageTrackerMap\":{\""
                + Activity.class.getName() + "\":{\"pageName\":\"Page_Test\"}}}");
    }

    @After
    public void tearDown() {
        if (SdkClient.instance != null && SdkClient.instance.lifecycleCallbacks != null) {
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(SdkClient.instance.lifecycleCallbacks);
        }
        TrackConfig.trackEnabled = true;
        TrackConfig.lifecycleTrackEnabled = true;
    }

    private Button openPage(ActivityController<Activity> controller) {
        Activity activity = controller.get();
        LinearLayout root = new LinearLayout(activity);
        Button button = new Button(activity);
        button.setText("buy");
        root.addView(button, new ViewGroup.LayoutParams(200, 100));
        activity.setContentView(root);
        activity.getWindow().getDecorView().setTag(-9003, new java.util.HashMap<String, Object>() {{
            put("pageName", "Page_Test");
        }});
        controller.start().resume().visible();
        return button;
    }

    private TrackerFrameLayout trackerOf(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof TrackerFrameLayout);
        return (TrackerFrameLayout) content.getChildAt(0);
    }

    @Test
    public void startedTrackerCommitsExposuresOfAConfiguredPageWhenItPauses() {
        SdkStarter.getInstance().init(RuntimeEnvironment.getApplication(), false);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Button button = openPage(controller);
        button.setTag(-9007, "buy_button");
        TrackerFrameLayout tracker = trackerOf(controller.get());

        View decor = controller.get().getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        assertEquals("Page_Test", tracker.commonInfo.get("pageName"));

        controller.pause();
        shadowOf(TrackHandlerManager.getInstance().getHandler().getLooper()).idle();

        assertEquals(1, hits.size());
        assertEquals(2201, hits.get(0).hitType);
        assertTrue(hits.get(0).controlName.endsWith("buy_button"));
        assertTrue(hits.get(0).properties.containsKey("duration"));
    }

    @Test
    public void touchedTaggedViewReportsItsClickOnlyWithClickTrackingOn() {
        PageTrackerManager.getInstance().parseConfig("{\"enable\":true,\"pageTrackerMap\":{\""
                + Activity.class.getName() + "\":{\"clickMap\":{\"btn_buy\":{\"pageName\":\"Page_Buy\","
                + "\"params\":{\"pos\":\"1\"}}}}}}");
        SdkClient.getInstance().init(RuntimeEnvironment.getApplication(), true, false, false);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Button button = openPage(controller);
        button.setTag(-9002, "btn_buy");
        TrackerFrameLayout tracker = trackerOf(controller.get());

        int[] at = new int[2];
        button.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0);
        tracker.dispatchTouchEvent(down);
        button.performClick();

        assertEquals(1, hits.size());
        assertEquals(2101, hits.get(0).hitType);
        assertEquals("Page_Buy", hits.get(0).pageName);
        assertTrue(hits.get(0).controlName.endsWith("btn_buy"));
        assertEquals("1", hits.get(0).properties.get("pos"));

        TrackConfig.trackEnabled = false;
        button.performClick();
        assertEquals(1, hits.size());
    }
}
