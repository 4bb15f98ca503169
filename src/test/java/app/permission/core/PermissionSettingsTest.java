package app.permission.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.permission.core.callback.PermissionCallback;
import app.permission.core.info.AppInfo2;
import app.permission.core.info.ConfigStore;
import app.permission.util.SystemProperties;
import d.c.f.n.e.PermissionInitializer;
import d.c.f.n.e.Tracker;

/**
 * Opening the permission page: the page configured for this device's maker first, then the app's details page,
 * then the settings; each try is tracked, and the caller hears of the page opened or of the last one that failed.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Map<String, String>> tracked = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private int initialized;

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onSuccess(Intent intent) {
            results.add("success:" + intent.getAction());
        }

        @Override
        public void onError(Exception e, Intent intent) {
            results.add("error:" + intent.getAction());
        }
    };

    @Before
    public void setUp() {
        PermissionManager2.Holder.instance = new PermissionManager2();
        PermissionManager2.initialized = false;
        AppInfo2.context = null;
        AppInfo2.packageInfo = null;
        PermissionSettings.initialize(app, new PermissionOptions.Builder(new PermissionInitializer() {
            @Override
            public void initialize() {
                initialized++;
            }
        }).withTracker(new Tracker() {
            @Override
            public void track(String page, int eventId, String name, Map<String, String> params) {
                tracked.add(params);
            }
        }).build());
        ConfigStore.getInstance().clearConfig();
    }

    @After
    public void tearDown() {
        ConfigStore.getInstance().clearConfig();
        PermissionManager2.Holder.instance = new PermissionManager2();
        PermissionManager2.initialized = false;
        AppInfo2.context = null;
        AppInfo2.packageInfo = null;
    }

    private void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "com.android.settings.Page";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void opensThePageConfiguredForThisDevice() {
        String maker = SystemProperties.getDeviceInfo().getManufacturer();
        PermissionSettings.updateConfig("{\"othermaker\":{\"action\":\"com.other.PERMISSIONS\"},\""
                + maker + "\":{\"action\":\"com.maker.PERMISSIONS\"}}");
        Intent configured = new Intent("com.maker.PERMISSIONS");
        resolvable(configured);

        PermissionSettings.openPermissionPage(app, 3, callback);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.maker.PERMISSIONS", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("[success:com.maker.PERMISSIONS]", results.toString());
        assertEquals(1, tracked.size());
        assertEquals("true", tracked.get(0).get("openSuccess"));
        assertEquals(app.getPackageName(), tracked.get(0).get("packageName"));
        assertEquals(1, initialized);
    }

    @Test
    public void withoutAPageForThisDeviceTheAppDetailsOpen() {
        PermissionSettings.updateConfig("{\"othermaker\":{\"action\":\"com.other.PERMISSIONS\"}}");
        resolvable(PermissionSettings.createAppDetailsIntent(app));

        PermissionSettings.openPermissionPage(app, 3, callback);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + app.getPackageName(), started.getDataString());
        assertEquals("[success:" + Settings.ACTION_APPLICATION_DETAILS_SETTINGS + "]", results.toString());
    }

    @Test
    public void whenNoPageOpensTheCallerHearsOfTheSettingsPage() {
        PermissionSettings.openPermissionPage(app, 3, callback);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[error:" + Settings.ACTION_SETTINGS + "]", results.toString());
        assertEquals(2, tracked.size());
        for (Map<String, String> params : tracked) {
            assertEquals("false", params.get("openSuccess"));
            assertEquals("false", params.get("hasIntent"));
            assertNotNull(params.get("intent"));
        }
    }
}
