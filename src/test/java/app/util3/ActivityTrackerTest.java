package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app-wide activity tracker: one foreground and one background call per transition of the
 * started count, and the top activity the screens and dialogs ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    private final int[] calls = new int[2];
    private Application app;
    private ActivityTracker tracker;

    @Before
    public void setUp() {
        ActivityTracker.instance = null;
        tracker = ActivityTracker.getInstance();
        app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(tracker);
        tracker.addListener(new ActivityTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                calls[0]++;
            }

            @Override
            public void onBackground() {
                calls[1]++;
            }
        });
    }

    @After
    public void tearDown() {
        app.unregisterActivityLifecycleCallbacks(tracker);
    }

    @Test
    public void foregroundAndBackgroundFireOncePerTransition() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, calls[0]);
        assertTrue(tracker.isForeground());
        assertSame(second.get(), tracker.getTopActivity());
        assertSame(second.get(), tracker.getResumedActivity());

        first.pause().stop();
        assertEquals(0, calls[1]);
        second.pause().stop();
        assertEquals(1, calls[1]);
        assertFalse(tracker.isForeground());
        assertNull(tracker.getResumedActivity());
    }

    @Test
    public void destroyedTopFallsBackToTheStackAndAStrayStopDoesNotHideTheNextStart() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        second.pause().stop().destroy();
        assertSame(first.get(), tracker.getTopActivity());

        first.pause().stop();
        tracker.onActivityStopped(first.get());
        assertEquals(0, tracker.startedCount);
        first.start();
        assertEquals(2, calls[0]);
    }
}
