package app.beacon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.alibaba.lst.lbs.BeaconPOSManager;
import com.tmall.ighw.open_beacon.model.BeaconSearchConfig;
import com.tmall.ighw.open_beacon.network.BeaconChannelResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.intf.MtopStandIn;

import app.beacon.BeaconConfig;

/**
 * The beacon position scan: a search is refused with its code until the scanner is set up, without
 * a config and without a usable channel; the position manager starts only with the Bluetooth and
 * location permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconSearchTest {
    private Application app;
    private final List<String> errors = new ArrayList<>();

    private final BeaconSearcher2.SearchCallback callback = new BeaconSearcher2.SearchCallback() {
        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onError(int code, String msg) {
            errors.add(code + ":" + msg);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BeaconConfig.appContext = null;
        BeaconPOSManager.setInstance(null);
    }

    @After
    public void tearDown() {
        BeaconPOSManager.setInstance(null);
        BeaconConfig.appContext = null;
    }

    @Test
    public void searchNeedsSetupConfigAndChannel() {
        BeaconSearchImpl searcher = new BeaconSearchImpl();
        BeaconSearchConfig config = new BeaconSearchConfig();
        assertFalse(searcher.startSearch(config, null, new BeaconChannelResponse(), callback));
        assertFalse(searcher.init(null));
        assertTrue(searcher.init(app));

        assertFalse(searcher.startSearch(null, null, new BeaconChannelResponse(), callback));
        assertFalse(searcher.startSearch(config, null, null, callback));
        BeaconChannelResponse channel = new BeaconChannelResponse();
        channel.msg = "FAIL_BIZ_NO_CHANNEL";
        assertFalse(searcher.startSearch(config, null, channel, callback));
        channel.module = new BeaconChannelResponse.ChannelModule();
        assertFalse(searcher.startSearch(config, null, channel, callback));

        assertEquals("[-3:NOT_INIT, -5:NO_CONFIG, -8:GET_CHANNEL_RESPONSE_NULL, -8:FAIL_BIZ_NO_CHANNEL, -9:CHANNEL_DATA_ILLEGAL]",
                errors.toString());
        searcher.destory();
    }

    @Test
    public void aLaterSearchReportsToItsOwnCallback() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BeaconSearcher2 searcher2 = BeaconSearcher2.getInstance();
        searcher2.init(app, new ClientInfo2() {
            @Override
            public String getAppKey() {
                return "lxb";
            }

            @Override
            public String getTtid() {
                return "";
            }
        });
        final List<String> later = new ArrayList<>();
        try {
            // The channel is not answered, so the first search fails and ranges nothing.
            MtopStandIn.remove("mtop.alibaba.lst.pos.nfc.getChannel", "1.0");
            searcher2.search(new BeaconSearchConfig(), callback);
            for (int i = 0; i < 400 && errors.isEmpty(); i++) {
                Thread.sleep(10);
            }
            assertTrue(errors.toString(), errors.size() == 1 && errors.get(0).startsWith("-8:"));

            MtopStandIn.put("mtop.alibaba.lst.pos.nfc.getChannel", "1.0", "{\"uuid\":\"fda50693-a4e2-4fb1-afcf-c6eb07647825\"}");
            searcher2.search(new BeaconSearchConfig(), new BeaconSearcher2.SearchCallback() {
                @Override
                public void onSuccess(String model) {
                }

                @Override
                public void onError(int code, String message) {
                    later.add(code + ":" + message);
                }
            });
            BeaconManager manager = BeaconManager.getInstanceForApplication(app);
            for (int i = 0; i < 400 && manager.getRangingNotifiers().isEmpty(); i++) {
                Thread.sleep(10);
            }
            // A ranging pass that finds nothing is reported to the search that is running.
            for (RangeNotifier notifier : manager.getRangingNotifiers()) {
                notifier.didRangeBeaconsInRegion(Collections.<Beacon>emptyList(), null);
            }
            assertEquals("[-1:SEARCH_NO_DATA]", later.toString());
            assertEquals(1, errors.size());
        } finally {
            searcher2.destroy();
            MtopStandIn.remove("mtop.alibaba.lst.pos.nfc.getChannel", "1.0");
        }
    }

    @Test
    public void positionManagerStartsOnlyWithPermissions() {
        BeaconConfig.init(app, false);
        BeaconPOSManager.launch(app, null);
        assertNull(BeaconPOSManager.getInstance());

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        BeaconPOSManager.launch(app, null);
        assertNotNull(BeaconPOSManager.getInstance());
        assertFalse(BeaconPOSManager.isStarted());
    }
}
