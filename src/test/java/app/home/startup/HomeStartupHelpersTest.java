package app.home.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.alibaba.wireless.lst.page.profile.data.RedDotEvent;
import com.alibaba.wireless.lstretailer.LstretailerMaActivity;
import com.alibaba.wireless.ma.MaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.UserPrefs;
import app.cart.offersync.OfferCountCache;
import app.event2.EventBus2;
import app.holder.AppHolder;
import app.home.BadgeCountListener;
import app.home.BadgePresenter;
import app.home.scan.ScanStateChecker;
import app.profile.home.MyTabBadge;
import app.service3.ServiceManager;
import app.util3.ActivityTracker;
import start.ProgramServices;

/**
 * Home start helpers: the "my" tab red dot reaches the badge presenter and its count is kept until
 * the listener is released; the float-permission dialog holds back while a scan page is in front
 * and for a closing page; a shake opens the easter egg only while its page is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartupHelpersTest {
    private Application app;
    private final List<String> badges = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHolder.setApplication(app);
        ProgramServices.register(app);
        ActivityTracker.instance = null;
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }

    @After
    public void tearDown() {
        ServiceManager.instance = new ServiceManager();
        app.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
        ActivityTracker.instance = null;
    }

    @Test
    public void myTabRedDotReachesTheBadgeUntilReleased() {
        RedDotListener listener = new RedDotListener(new BadgePresenter(new BadgeCountListener() {
            @Override
            public void onCargoBadgeCount(int count) {
            }

            @Override
            public void onMsgBadgeCount(int count, boolean visiable) {
                badges.add(count + ":" + visiable);
            }
        }));
        listener.subscribe();

        MyTabBadge.getInstance().menuBus().post(RedDotEvent.class, new RedDotEvent(true, 4));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[4:true]", badges.toString());
        assertEquals(4, UserPrefs.getInt3("badge_mineCount", 0));

        listener.release();
        MyTabBadge.getInstance().menuBus().post(RedDotEvent.class, new RedDotEvent(false, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, badges.size());
    }

    @Test
    public void cartKindChangeKeepsTheCartAmount() {
        final List<Integer> cartBadges = new ArrayList<>();
        CartBadgeManager cartBadge = new CartBadgeManager(new BadgePresenter(new BadgeCountListener() {
            @Override
            public void onCargoBadgeCount(int count) {
                cartBadges.add(count);
            }

            @Override
            public void onMsgBadgeCount(int count, boolean visiable) {
            }
        }));
        cartBadge.subscribe();
        try {
            // The cart page's summary, as CargoPresenter posts it.
            Map<String, Object> summary = new HashMap<>();
            summary.put("count", 5);
            summary.put("kinds", 3);
            summary.put("amount", "88.50");
            EventBus2.getInstance("cargo_badge").post2(Map.class, summary);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("88.50", UserPrefs.getString5("badge_shopCartAmount"));

            // A kind count synced from elsewhere (OfferCountCache posts CartKindChangedEvent).
            OfferCountCache.getInstance().setCartKind("4");
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(4, UserPrefs.getInt3("badge_shopCartKinds", 0));
            assertEquals(5, UserPrefs.getInt3("badge_shopCartCount", 0));
            assertEquals("88.50", UserPrefs.getString5("badge_shopCartAmount"));
        } finally {
            cartBadge.release();
            OfferCountCache.getInstance().cartKind = null;
        }
    }

    @Test
    public void scanPageInFrontHoldsTheDialogBack() {
        assertFalse(ScanStateChecker.isScanning());

        // The app's scanner page (MaActivity) in front.
        ActivityController<MaActivity> scan = Robolectric.buildActivity(MaActivity.class).setup();
        assertTrue(ScanStateChecker.isScanning());

        scan.pause();
        // The barcode page (LstretailerMaActivity, a BarcodeCargoActivity) in front.
        ActivityController<LstretailerMaActivity> cargo = Robolectric.buildActivity(LstretailerMaActivity.class).setup();
        assertTrue(ScanStateChecker.isScanning());

        cargo.pause();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(ScanStateChecker.isScanning());

        other.finish();
        assertFalse(new PermissionDialogHelper().checkPermissionDialog(other));
    }

    @Test
    public void shakeOpensTheEasterEggOnlyWhileInFront() throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSensorManager sensors = shadowOf((SensorManager) home.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        ShakeEasterEggController controller = new ShakeEasterEggController(home);
        controller.enable();

        controller.onResume();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build());
        // ShakeDetector reads the wall clock and drops samples under 110 ms apart.
        Thread.sleep(150);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {100, 100, 100}).build());
        assertEquals("com.alibaba.wireless.lstretailer.EasterEggActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        controller.onPause();
        assertFalse(sensors.hasListener(controller.shakeDetector));
    }
}
