package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.lst.lbs.BeaconPOSManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.beacon.BeaconConfig;
import app.beacon.BeaconWifiManager;

/**
 * The sensor bridge that web pages reach as "LSTSensorJSBridge" once the WindVane plugins are
 * registered: the Wi-Fi list report keeps running after the call, a beacon scan answers and, as
 * Bluetooth may not be used, starts no position manager; unknown actions are not handled.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorBridgeTest {
    private Application app;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BeaconWifiManager.stop();
        BeaconPOSManager.setInstance(null);
        BeaconConfig.appContext = null;
        WVPluginManager.unregisterPlugin("LSTSensorJSBridge");
    }

    @After
    public void tearDown() {
        BeaconWifiManager.stop();
        BeaconPOSManager.setInstance(null);
    }

    private WVCallBackContext callback() {
        WVCallBackContext callback = new WVCallBackContext(null);
        callback.succeedCallBack = new IJsApiSucceedCallBack() {
            @Override
            public void succeed(String result) {
                answers.add("success");
            }
        };
        callback.failedCallBack = new IJsApiFailedCallBack() {
            @Override
            public void fail(String result) {
                answers.add("error");
            }
        };
        return callback;
    }

    @Test
    public void sensorActionsRunThroughTheRegisteredPlugin() {
        JsBridgeSetup.registerWindVanePlugins();
        WVApiPlugin plugin = WVPluginManager.createPlugin("LSTSensorJSBridge");
        assertNotNull(plugin);
        plugin.initialize(app, null);

        assertTrue(plugin.execute("trackWifiList", null, callback()));
        assertTrue(BeaconWifiManager.getInstance().started);

        assertTrue(plugin.execute("scanBeaconInfo", "{\"duration\":\"30\"}", callback()));
        assertNull(BeaconPOSManager.getInstance());
        assertFalse(BeaconPOSManager.isStarted());

        assertFalse(plugin.execute("teleport", null, callback()));
        assertEquals("[success, success]", answers.toString());
    }
}
