package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocationClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.event.EventBus;
import app.holder.AppHolder;
import app.home.startup.PrivacyInitializer;
import rx.Subscriber;

/**
 * The start-up location job: once the privacy terms are agreed, one fix is asked for and its
 * outcome posted as a LocationEvent; before that no client may be made.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private Application app;
    private final List<LocationEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHolder.setApplication(app);
        LocationHelper.lastLocation = null;
        LocationHelper.lastInfo = new LocationInfo();
        EventBus.getDefault().subscribe(LocationEvent.class, new Subscriber<LocationEvent>() {
            @Override public void onCompleted() { }
            @Override public void onError(Throwable e) { }
            @Override public void onNext(LocationEvent event) { events.add(event); }
        });
    }

    @Test
    public void agreedPrivacyLocatesFromTheLastKnownPosition() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(30.25);
        gps.setLongitude(120.5);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);

        PrivacyInitializer.initLocationPrivacy(app);
        ShadowLooper.idleMainLooper();

        assertEquals("30.25", LocationHelper.getLastInfo().getLatitude());
        assertEquals("120.5", LocationHelper.getLastInfo().getLongitude());
        assertEquals(1, events.size());
        assertNull(events.get(0).message);
    }

    @Test
    public void noKnownPositionIsReportedAsAFailure() {
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        LocationHelper.getInstance(app).requestLocation();
        ShadowLooper.idleMainLooper();

        assertEquals(1, events.size());
        assertTrue(events.get(0).message.startsWith("no location fix"));
        assertNull(LocationHelper.getLastInfo().getLatitude());
    }

    @Test
    public void withoutAgreedPrivacyNothingIsAskedFor() {
        AMapLocationClient.updatePrivacyAgree(app, false);
        LocationHelper.getInstance(app).requestLocation();
        ShadowLooper.idleMainLooper();

        // No client is made, and the request ends as a failure instead of never answering.
        assertEquals(1, events.size());
        assertEquals("Location client unavailable", events.get(0).message);
        assertNull(LocationHelper.getLastLocation());
    }
}
