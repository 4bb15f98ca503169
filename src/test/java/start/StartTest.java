package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.MainApplication;
import com.alibaba.wireless.lstretailer.R;
import com.alibaba.wireless.lstretailer.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util3.AppContext;

/** The program starts: the manifest's Application sets AppContext and the launcher opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsAndTheLauncherOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertSame(app, AppContext.getApplication());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(screen instanceof MainActivity);
        assertEquals("home", ((MainActivity) screen).getCurrentTab());

        ((TextView) ((MainActivity) screen).mBottomTabs.getChildAt(1)).performClick();
        assertEquals("category", ((MainActivity) screen).getCurrentTab());
        assertEquals(app.getString(R.string.main_tab_category),
                ((TextView) ((MainActivity) screen).mBottomTabs.getChildAt(1)).getText().toString());
    }
}
