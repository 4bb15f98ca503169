package app.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which new gallery images count as a screenshot: a screenshot-like path, added within ten seconds. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotMonitorTest {

    @Test
    public void screenshotPathsAreRecognisedWithoutCase() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenShotMonitor.detectPaths = null;
        assertTrue(ScreenShotMonitor.isScreenShot(app, "/sdcard/Pictures/Screenshots/Screenshot_2026.png"));
        assertFalse(ScreenShotMonitor.isScreenShot(app, "/sdcard/DCIM/Camera/IMG_1.jpg"));
        assertFalse(ScreenShotMonitor.isScreenShot(app, null));

        ScreenShotMonitor.detectPaths = new String[]{"capture_dir"};
        assertTrue(ScreenShotMonitor.isScreenShot(app, "/x/Capture_Dir/1.png"));
        assertFalse(ScreenShotMonitor.isScreenShot(app, "/x/Screenshots/1.png"));
        ScreenShotMonitor.detectPaths = null;
    }

    @Test
    public void onlyImagesAddedInTheLastTenSecondsCount() {
        assertTrue(ScreenShotMonitor.isRecent(1000, 990));
        assertTrue(ScreenShotMonitor.isRecent(1000, 1010));
        assertFalse(ScreenShotMonitor.isRecent(1000, 989));
    }
}
