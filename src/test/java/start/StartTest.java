package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.MainApplication;
import com.alibaba.wireless.lstretailer.R;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TransferMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util3.ActivityTracker;
import app.util3.AppContext;

/**
 * The program starts: the manifest's Application sets AppContext and tracks activities, the
 * launcher (the routing screen) leads a user who is not signed in to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsAndTheLauncherOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertSame(app, AppContext.getApplication());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(launcher instanceof TransferMainActivity);
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertSame(screen, ActivityTracker.getInstance().getTopActivity());
        assertEquals("home", screen.getCurrentTab());

        ((TextView) screen.mBottomTabs.getChildAt(1)).performClick();
        assertEquals("category", screen.getCurrentTab());
        assertEquals(app.getString(R.string.main_tab_category),
                ((TextView) screen.mBottomTabs.getChildAt(1)).getText().toString());
    }
}
