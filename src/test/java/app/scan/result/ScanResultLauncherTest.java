package app.scan.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.wireless.ma.CaptureCodeResultParseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A scanned code opens the code result page with the code and where it came from; started from outside an
 * activity it opens in a new task.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultLauncherTest {

    @Test
    public void opensTheResultPageWithTheCode() {
        Application app = RuntimeEnvironment.getApplication();

        ScanResultLauncher.launchWithSource(app, "6901234567892", true);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureCodeResultParseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("6901234567892", started.getStringExtra("codeValue"));
        assertTrue(started.getBooleanExtra("fromOutside", false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void fromAnActivityItStaysInItsTask() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ScanResultLauncher.launch(activity, "https://m.example.com/item?id=1");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://m.example.com/item?id=1", started.getStringExtra("codeValue"));
        assertFalse(started.getBooleanExtra("fromOutside", true));
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
