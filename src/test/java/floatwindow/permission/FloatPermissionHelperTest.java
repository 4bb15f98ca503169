package floatwindow.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.alibaba.wireless.wangwang.permission.FloatPermissionShadowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/**
 * The float-view permission: asking starts the see-through permission screen, which opens the overlay settings for
 * this app and closes on return (or at once when already granted); the full permission also needs usage access.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatPermissionHelperTest {
    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(false);
    }

    @After
    public void tearDown() {
        ShadowSettings.setCanDrawOverlays(false);
    }

    @Test
    public void requestOpensTheOverlaySettingsThroughTheShadowScreen() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(FloatPermissionHelper.requestFloatPermission(page));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FloatPermissionShadowActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("floatview", started.getStringExtra("permission"));

        ActivityController<FloatPermissionShadowActivity> controller =
                Robolectric.buildActivity(FloatPermissionShadowActivity.class, started).setup();
        FloatPermissionShadowActivity shadowScreen = controller.get();
        Intent settings = shadowOf(shadowScreen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + shadowScreen.getPackageName(), settings.getDataString());
        assertFalse(shadowScreen.isFinishing());

        shadowOf(shadowScreen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(shadowScreen.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        FloatPermissionShadowActivity granted = Robolectric.buildActivity(FloatPermissionShadowActivity.class, started).setup().get();
        assertTrue(granted.isFinishing());
    }

    @Test
    public void fullPermissionAlsoNeedsUsageAccess() {
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        assertFalse(FloatPermissionHelper.hasFloatPermission(true));

        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(FloatPermissionHelper.hasFloatPermission(true));
        assertFalse(FloatPermissionHelper.hasFloatPermission(false));

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(FloatPermissionHelper.hasFloatPermission(false));
    }
}
